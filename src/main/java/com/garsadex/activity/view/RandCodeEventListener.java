package com.garsadex.activity.view;

/**
 * Told when the user leaves the random-code page (back) or submits a code. The page reports
 * onBack and onSubmit; by default they mean onCancel and onConfirm.
 */
public interface RandCodeEventListener {

	void onCancel();

	void onConfirm(String randCode);

	default void onBack() {
		onCancel();
	}

	default void onSubmit(String randCode) {
		onConfirm(randCode);
	}
}
