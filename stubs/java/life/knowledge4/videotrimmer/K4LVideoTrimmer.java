package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Stand-in for the K4LVideoTrimmer view fork (not served by any registry). It trims nothing: it
 * shows a number-plate field and a Save button; Save hands the video as given and the typed plate
 * to the listener (onTrimStarted, then getResult).
 */
public class K4LVideoTrimmer extends LinearLayout {
    private final EditText numberPlate;
    private OnTrimVideoListener listener;
    private Uri videoUri;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberPlate = new EditText(context);
        numberPlate.setHint("Number plate");
        numberPlate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        addView(numberPlate);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrimStarted();
                    listener.getResult(videoUri, numberPlate.getText().toString());
                }
            }
        });
        addView(save);
    }

    /** Longest clip in seconds; nothing is trimmed here, so it has no effect. */
    public void setMaxDuration(int maxDuration) {
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
    }
}
