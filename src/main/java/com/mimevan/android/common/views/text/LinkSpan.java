/*
 * ClickableSpan that holds a URL for subclasses, which must supply copy.
 */
package com.mimevan.android.common.views.text;

import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {

	protected String url;

	public void setUrl(final String url){
		this.url = url;
	}

	public abstract LinkSpan copy();
}
