/*
 * Parses one HTML fragment, such as an anchor, image, script or iframe tag, into a link with inner
 * text, url and a type string. setLink fills these fields through plain substring searches rather
 * than an HTML parser. Its later checks can overwrite the type set by earlier ones, and the
 * getters then expose the result.
 */
package lk.bhasha.puvathlk.utill;

import android.util.Log;

import java.util.regex.Pattern;

public class Link {
	private String title;
	private String url;
	private String text;
	private String type;

	public Link(){}
	
	public Link(String title, String url, String type)
	{
		this.title = title;
		this.url = url;
		this.type = type;
	}

	/**
	 * Always returns true. For example, "<a href=\"x.jpg\">Pic</a>" gives text "Pic" and url
	 * "x.jpg". No other rule sets a type for it, so the suffix check makes it "image".
	 */
	public boolean setLink(String text)
	{
		// indexOf returns -1 or at most length - 1, so this test holds for any string; without a
		// '>' the search starts at index 0.
		if (text.length() >= text.indexOf(">") + 1)
		{
			String ex = text.substring(text.indexOf(">") + 1);
			// With no '<' after the first '>', the whole input serves as both text and url.
			if (ex.indexOf("<") != -1)
				this.text = ex.substring(0, ex.indexOf("<"));
			else
			{
				this.text = text;
				this.url = text;
			}
		}
		if (text.indexOf("href=\"") != -1 || text.indexOf("href=\'") != -1)
		{
			// The value ends at the quote it starts with, double or single.
			String quote = text.indexOf("href=\"") != -1 ? "\"" : "\'";
			// 6 is the length of href=" or href=', so the substring starts at the value's first
			// character; an unclosed value runs to the end of the text.
			String ex = text.substring(text.indexOf("href=" + quote) + 6);
			if (ex.indexOf(quote) != -1)
				this.url = ex.substring(0, ex.indexOf(quote));
			else
				this.url = ex;
			
			if (this.url.indexOf("youtube.com") != -1)
			{
				this.type = "youtube";
			}
		}
		if (text.indexOf("src=\"") != -1 || text.indexOf("src=\'") != -1)
		{
			String quote = text.indexOf("src=\"") != -1 ? "\"" : "\'";
			// 5 is the length of src=" or src='.
			String ex = text.substring(text.indexOf("src=" + quote) + 5);
			if (ex.indexOf(quote) != -1)
				ex = ex.substring(0, ex.indexOf(quote));
			
			// A url already taken from href wins over src.
			if (url == null)
				this.url = ex;
			
			if (ex.indexOf("youtube") != -1)
			{
				this.type = "youtube_src";
			}
		}
		// Handles unquoted src values, which end at a space or '>', or else at the end of the
		// text. It also fills url only if url is still null.
		if (text.indexOf("src=") != -1)
		{
			String ex = text.substring(text.indexOf("src=") + 4);
			if (ex.indexOf(" ") != -1)
				ex = ex.substring(0, ex.indexOf(" "));
			else if (ex.indexOf(">") != -1)
				ex = ex.substring(0, ex.indexOf(">"));
			
			if (url == null)
				this.url = ex;
			
			if (ex.indexOf("youtube") != -1)
			{
				this.type = "youtube_src";
			}
		}
		if (text.indexOf("title=\"") != -1 || text.indexOf("title=\'") != -1)
		{
			String ex = text.substring(text.indexOf("title=\"") + 7);
			if (ex.indexOf("\"") != -1)
				ex = ex.substring(0, ex.indexOf("\""));
			else
				ex = ex.substring(0, ex.indexOf("\'"));
		}
		
		// A script tag overrides any type set above, while an iframe sets "script" only when no
		// other rule has set a type.
		if (text.indexOf("<script ") != -1)
			type = "script";
		
		if (text.indexOf("<iframe ") != -1 && type == null)
			type = "script";
		
		if (type == null)
		{
			// The suffixes are matched anywhere in the fragment and regardless of case, so a url
			// like "photo.PNG", or even the word "bmp" in the text, gives "image".
			final String suffixList = "jpg|png|gif|bmp|jpeg";
			Pattern p = Pattern.compile(suffixList, Pattern.CASE_INSENSITIVE);
			if (p.matcher(text).find())
				type = "image";
			else
				type = "default";
		}
		Log.d("Bhahsha Puvath View", "link type " + type);
		return true;
	}
	
	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public String getUrl() {
		return url;
	}



	public void setUrl(String url) {
		this.url = url;
	}



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}



}
