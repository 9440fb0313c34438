/*
 * Holds the frequently asked questions and their answers as HTML fragments and hands them out as
 * two parallel lists. Each question is a single white font line, while each answer repeats its
 * question as a white heading followed by grey body text, and two answers embed a numbered table
 * of violation categories. initializeQuestion and initializeAnswers each build their list on the
 * first call and keep it in a static field, so later calls return the same list object. Callers
 * pair the two lists by index: position 0 of one belongs with position 0 of the other.
 */
package com.galnero.model;

import java.util.ArrayList;

public class FAQData {
	/**
	 * Question strings hold only the heading text inside a white font tag; the heading shown above
	 * each answer is a separate copy inside the matching ANS_ constant, so rewording a question
	 * means editing both.
	 */
	public final static String QUESTION_1 = "<font color='#ffffff'>What is Civic Eye?</font>";
	public final static String QUESTION_2 = "<font color='#ffffff'>How Does Civic Eye Work?</font>";
	public final static String QUESTION_3 = "<font color='#ffffff'>What are the issues I can post complaints on?</font>";
	public final static String QUESTION_4 = "<font color='#ffffff'>How does resolution take place?</font>";
	public final static String QUESTION_5 = "<font color='#ffffff'>Will I be contacted by the Traffic authorities?</font>";
	public final static String QUESTION_6 = "<font color='#ffffff'>How can I track my complaint?</font>";


	/**
	 * Answer to the first question: a white heading, grey paragraphs, then a two-column table
	 * whose first column numbers the 14 reportable violation categories from 1 to 14. The same
	 * rows appear again in ANS_3, so a category added, removed or renamed has to be changed in
	 * both strings or the two answers will list different categories.
	 */
	public final static String ANS_1 = "\n<p><BR><font color='#ffffff'> What is Civic Eye?</font><BR><BR><font color='#b1b1b1'>Traffic Police along with&nbsp;<a href=\"http://civicreports.example/\">c</a><a href=\"http://civicreports.example/\">ivicreports.example</a>,&nbsp;has re-launched&nbsp;Civic Eye.&nbsp; The initiative is designed to encourage citizens to report traffic violations by&nbsp;using&nbsp;the Civic Eye&nbsp;app.&nbsp;&nbsp;This initiative aims at both creating awareness about rampant traffic violations and to make citizens sensitive towards the importance of traffic rules, thereby making the city safer. &nbsp;&nbsp;&nbsp;&nbsp;</p>\n"
			+"<p>Citizens are encouraged to&nbsp;report&nbsp;traffic violations in&nbsp;around 14&nbsp;categories. These&nbsp;include;&nbsp;parking in&nbsp;No Parking Zone, driving into&nbsp;a&nbsp;one wayroad, parking on footpath, riding on a footpath, and riding without a helmet.&nbsp;&nbsp;</p>\n"
			+"<p>Following is the full list of the categories</p>\n"
			+"<table> \n"
			+"<tbody text='#b1b1b1'>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>1</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Defective number plate</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>2</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;No parking</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>3</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Not wearing seat belt</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>4</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Oneway/Noentry</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>5</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Parking on footpath</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>6</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Riding on footpath</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>7</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Riding without a helmet</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>8</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Stopped on zebra cross/Near TRF light</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>9</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Taking a U-turn where U-turn is prohibited</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>10</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Triple riding</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>11</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Using mobilephone</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>12</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Violating lane discipline</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>13</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Wrong parking</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>14</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Using black film/other materials</p>\n</td>\n"
			+"</tr>\n"
			+"</tbody>\n"
			+"</font></table>\n"
			+"<p>&nbsp;</font></p>";

	/**
	 * Single-paragraph answer with no table or list, using the same white heading and grey body
	 * colours as the others.
	 */
	public final static String ANS_2 = "<p><BR><font color='#ffffff'>How Does Civic Eye Work?</font><BR><BR><font color='#b1b1b1'>Through this initiative citizens are encouraged to assist traffic police in catching traffic violators with the help of technology at their disposal, like mobile phones.&nbsp;&nbsp;Spotted a traffic violation? Take a picture of the erring vehicle along with its number plate and post it on Civic Eye. Download the App now and be a traffic warrior!</font></p>";

	/**
	 * Answer to the third question; its body paragraph is followed by the same 14-row category
	 * table as ANS_1, while its intro paragraph says only that the important violations include
	 * the ones it names.
	 */
	public final static String ANS_3 = "<p><BR><font color='#ffffff'>What are the issues I can post complaints on?</font><font color='#b1b1b1'><BR><BR><br>Citizens are encouraged to&nbsp;report&nbsp;traffic violations in 14 categories. The important amongst these violations&nbsp;include;&nbsp;parking in&nbsp;No Parking Zone, driving into&nbsp;a&nbsp;one wayroad, parking on footpath, riding on a footpath, and riding without a helmet.&nbsp;&nbsp;Civic Eye works on a simple formula: Aim-Click-Send. Take a pic, and upload it on the app. The app is user-friendly, has a quick and responsive interface, and also allows users to upload a number of high resolution images. The users can take picture of the registration number."
			+"</p>\n"
			+"<p>Following is the full list of the violations one can complain about.</p>\n"
			+"<table>\n"
			+"<tbody>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>1</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Defective number plate</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>2</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;No parking</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>3</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Not wearing seat belt</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>4</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Oneway/Noentry</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>5</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Parking on footpath</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>6</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Riding on footpath</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>7</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Riding without a helmet</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>8</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Stopped on zebra cross/Near TRF light</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>9</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Taking a U-turn where U-turn is prohibited</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>10</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Triple riding</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>11</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Using mobilephone</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>12</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Violating lane discipline</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>13</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Wrong parking</p>\n</td>\n"
			+"</tr>\n"
			+"<tr>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>14</p>\n</td>\n"
			+"<td> <FONT COLOR='#b1b1b1'>\n<p>&nbsp; &nbsp;Using black film/other materials</p>\n</td>\n"
			+"</tr>\n"
			+"</tbody>\n"
			+"</table>\n"
			+"<p>&nbsp;</font></p>";

	/**
	 * Short one-paragraph answer; the trailing non-breaking spaces add only blank space after the
	 * sentence.
	 */
	public final static String ANS_4 = "<p><BR><font color='#ffffff'>How does resolution take place?</font><BR><BR><font color='#b1b1b1'>Based on the complaints, Traffic Police, will&nbsp;accordingly, issue notices to erring drivers.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font></p>";

	public final static String ANS_5 = "<p><BR><font color='#ffffff'>Will I be contacted by the Traffic authorities?</font><BR><BR><font color='#b1b1b1'>No, only civicreports will regularly update you with regard to your complaint.</font></p>";

	/**
	 * Unlike the other answers this one is not wrapped in a paragraph tag; its grey body is an
	 * ordered list holding a single item with a link.
	 */
	public final static String ANS_6 = "<BR><font color='#ffffff'>How can I track my complaint?</font><BR><BR><font color='#b1b1b1'><ol>\n<li>&nbsp;<a href=\"http://www.civicreports.example\">civicreports.example </a>will regularly send you smses and emails updating you about the status of your complaint.</li>\n</ol></font>";


	/**
	 * Both lists stay null until their initializer runs, so code that reads these fields directly
	 * instead of calling initializeQuestion or initializeAnswers gets null on a fresh start.
	 */
	public static ArrayList<String> QUESTIONS=null;
	public static ArrayList<String> ANSWERS=null;

	/**
	 * Builds the question list on the first call and stores it in QUESTIONS; every later call
	 * skips the block and returns that same list, so a change one caller makes to it is seen by
	 * all other callers. The add order fixes each question's index and must match the order in
	 * initializeAnswers, since index 2 here (QUESTION_3) is answered by index 2 there (ANS_3).
	 */
	public static ArrayList<String> initializeQuestion(){
		if(QUESTIONS == null){
			QUESTIONS = new ArrayList<String>();
			QUESTIONS.add(QUESTION_1);
			QUESTIONS.add(QUESTION_2);
			QUESTIONS.add(QUESTION_3);
			QUESTIONS.add(QUESTION_4);
			QUESTIONS.add(QUESTION_5);
			QUESTIONS.add(QUESTION_6);

		}
		return QUESTIONS;
	}

	/**
	 * Mirrors initializeQuestion for the answers; the two methods are independent, so calling one
	 * never fills the other's field. Six entries are added, one for each of the six questions.
	 */
	public static ArrayList<String> initializeAnswers(){
		if(ANSWERS == null){
			ANSWERS = new ArrayList<String>();
			// ANS_1 goes first so it lands at index 0, next to QUESTION_1 in the question list.
			ANSWERS.add(ANS_1);
			ANSWERS.add(ANS_2);
			ANSWERS.add(ANS_3);
			ANSWERS.add(ANS_4);
			ANSWERS.add(ANS_5);
			ANSWERS.add(ANS_6);
		}
		return ANSWERS;
	}
}
