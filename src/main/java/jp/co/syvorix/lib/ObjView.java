/*
 * Holds one view for an ID, either a WebView or an EditText chosen by type code. The view is
 * created lazily by CreateView and released by Dispose. The visibility requested through SetShow
 * is remembered even before the view exists.
 */
package jp.co.syvorix.lib;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

public class ObjView {
	public static final int OBJVIEW_TYPE_WEBVIEW	= 0;
	public static final int OBJVIEW_TYPE_INPUT		= 1;

	private int _id;
	private int _viewType;
	private View _view = null;
	private boolean _isShow;

	public ObjView(int id, int type) {
		_id = id;
		_viewType = type;
		this._view = null;

		_isShow = true;
	}

	public void CreateView(Context context) {
		// Creates a view only when none exists, so repeated calls keep the same view, and an
		// unknown type leaves it null. A hide requested earlier is applied here.
		if(_view == null) {
			if(_viewType == OBJVIEW_TYPE_WEBVIEW) {
				this._view = new WebView(context);
			} else if(_viewType == OBJVIEW_TYPE_INPUT) {
				this._view = new EditText(context);
			}

			if(_view != null) {
				if(_isShow == false) {
					_view.setVisibility(View.GONE);
				}
			}

		}
	}

	public void Dispose() {
		if(_viewType == OBJVIEW_TYPE_WEBVIEW) {
			WebView wv = (WebView)this._view;
			if(wv != null) {
				wv.destroy();
			}
			_view = null;
		} else if(_viewType == OBJVIEW_TYPE_INPUT) {
			_view = null;
		}
	}

	public int GetID() {
		return _id;
	}

	public int GetViewType() {
		return _viewType;
	}

	public View GetView() {
		return this._view;
	}

	/**
	 * Casts without a check, so callers must match GetViewType or get a ClassCastException.
	 */
	public WebView GetViewWebView() {
		return (WebView)this._view;
	}

	public EditText GetViewInputView() {
		return (EditText)this._view;
	}

	public void SetShow(boolean flag) {
		_isShow = flag;
		if(_view != null) {
			_view.setVisibility(_isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public String toString() {
		return "ObjView(type:"+_viewType+")";
	}
}
