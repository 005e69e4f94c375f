/*
 * Shows one photo, described by an ItemEditTypeInfo, in a zoomable PhotoView inside an
 * ImageDetailActivity. newInstance turns the item into JSON in the arguments bundle, and onCreate
 * parses it back and initialises the ImageLoader singleton with the host activity. onViewCreated
 * then passes the inflated PhotoView and the parsed item to loadImage. Only a cancelled load is
 * retried, and the count is kept on the fragment's own deserialized item.
 */
package com.renrizo.imageeffect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FragMyPhotoSlideDetail extends Fragment {

	public static final String BUNDLE_PHOTO_OBJECT_JSON = "PhotoObjectJson";

	private ItemEditTypeInfo photoInfo;

	private PhotoView ivPhoto;

	private ImageLoader imageLoader;
	/**
	 * With the <= check, a counter value of 5 still retries, so a counter that starts at 0 allows
	 * six retries before the fallback image.
	 */
	private int maxToReloadImageIfFailed = 5;

	/**
	 * Kept public and empty because the framework recreates fragments through the no-arg
	 * constructor; all state comes from the arguments bundle.
	 */
	public FragMyPhotoSlideDetail(){

	}

	/**
	 * The photo travels as JSON in the arguments, so it is rebuilt from the bundle when the
	 * fragment is recreated.
	 */
	public static FragMyPhotoSlideDetail newInstance(ItemEditTypeInfo photoInfo){
		FragMyPhotoSlideDetail fragment = new FragMyPhotoSlideDetail();
		Bundle arguments = new Bundle();
		arguments.putString(BUNDLE_PHOTO_OBJECT_JSON, new Gson().toJson(photoInfo));
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String photoJson = getArguments().getString(BUNDLE_PHOTO_OBJECT_JSON, null);
			// If the argument is missing, photoInfo stays null.
			if (photoJson != null) {
				photoInfo = new Gson().fromJson(photoJson, ItemEditTypeInfo.class);
			}
		}
		// The cast throws ClassCastException if the host is not an ImageDetailActivity.
		ImageDetailActivity imageDetailActivity = (ImageDetailActivity) getActivity();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(imageDetailActivity));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.frag_my_photo_slide_detail, container, false);
		// Kept in a field so that onViewCreated can load into it.
		ivPhoto = (PhotoView) viewRoot.findViewById(R.id.iv_photo);
		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadImage(ivPhoto, photoInfo);
	}

	private void loadImage(final ImageView ivPhoto, final ItemEditTypeInfo item){
		if (imageLoader != null) {
			// Items with an empty path are not loaded at all, and the view stays blank.
			if (!TextUtils.isEmpty(item.getDrawablePath())) {
				imageLoader.displayImage(item.getDrawablePath(), ivPhoto, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(final String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Only cancellation triggers a retry; onLoadingFailed does nothing.
						if (item.getTimesToLoadFail() <= maxToReloadImageIfFailed) {
							loadImage(ivPhoto, item);
							item.setTimesToLoadFail(item.getTimesToLoadFail() + 1);
						} else {
							// Set as the background, not the image, once the counter has passed
							// the cap.
							ivPhoto.setBackgroundResource(R.drawable.ic_no_image);
						}
					}
				});
			}
		}
	}
}
