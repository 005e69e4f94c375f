/*
 * Base fragment that keeps its host StickerActivity in mainActivity, set in onCreate, for
 * subclasses to use.
 */
package com.renrizo.imageeffect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class FragmentBaseSticker extends Fragment {

	protected StickerActivity mainActivity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (StickerActivity) getActivity();
	}
}
