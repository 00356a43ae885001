// Small working replacement of afinal's AjaxCallBack: the result callbacks of FinalHttp, all overridable.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no response came. Hands over to the two-argument form. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		onFailure(t, strMsg);
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
