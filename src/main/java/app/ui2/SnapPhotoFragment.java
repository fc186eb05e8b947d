/*
 * Shows captured photos as one main image plus a thumbnail grid, choosing the source from the
 * card_holder argument. Holder 1 merges the app-lock and anti-theft photos, holder 2 uses
 * anti-theft and holder 3 uses app lock. newInstance stores the holder, onCreate reads it back,
 * and onCreateView loads photos, picks the layout mode and calls showPhotos. Thumbnail taps change
 * selectedIndex and reload the main image. A delete removes the selected photo and reloads the
 * list; when none remain, it calls ActivityLauncher.dismiss and closes the parent card. photos and
 * selectedIndex are shared by the adapter, the main image and delete.
 */
package app.ui2;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bd.android.shared.AppLog;
import com.lantavia.security.NetworkInfo2;
import com.bumptech.glide.Glide;
import com.ssd.android.vipre.R;

import antitheft2.AntiTheftCommands;
import antitheft2.ModuleGuard;

import app.applock.AppLockClient;
import app.cards.SnapPhotoCard;
import app.photo.PhotoInfo;

import events.ThumbnailSelectedEvent;

import util.ActivityLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnapPhotoFragment extends Fragment {

    private FrameLayout photoFrame;
    private ImageView mainPhoto;
    private ImageView mainPhotoDetail;
    private ImageView deleteIcon;
    private GridView thumbnailGrid;
    private ThumbnailAdapter thumbnailAdapter;
    private TextView appInfoText;
    private TextView timeInfoText;

    /**
     * Becomes -1 when the arguments lack the key, and stays 0 without arguments; no switch below
     * has a case for either value.
     */
    private int cardHolder;

    /**
     * Starts as an empty list so that size and isEmpty checks work before the first load.
     */
    private List<PhotoInfo> photos = Collections.emptyList();

    private boolean isDetailMode = false;

    private int selectedIndex = 0;
    /**
     * Caps the merged list for holder 1; for example, 5 available photos yield the 3 newest.
     */
    private int maxThumbnails = 3;
    private boolean isLargeScreen;

    private ModuleGuard actionHandler;

    /**
     * selectedIndex is reset to 0 so it cannot point past the end of a shorter new list. A holder
     * with no case keeps the list that was just cleared.
     */
    void loadPhotos() {
        if (photos != null)
            photos.clear();

        selectedIndex = 0;

        // holder 1 combines the photos of both sources
        switch (cardHolder) {
            case 1:
                photos = collectRecentPhotos();
                break;
            case 2:
                photos = antitheft2.AntiTheftCommands.getSavedPhotos();
                break;
            case 3:
                photos = AppLockClient.getAllSavedPhotos();
                break;
        }
    }

    /**
     * Reads the fragment's photos field directly, so a new adapter or notifyDataSetChanged
     * reflects the current list. getItem and getItemId return fixed values because clicks are
     * handled by position.
     */
    private class ThumbnailAdapter extends BaseAdapter {

        private Context context;

        ThumbnailAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FrameLayout thumbnail;

            // Reuses a recycled thumbnail when the grid supplies one and inflates a new one
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                thumbnail =
                        (FrameLayout) inflater.inflate(R.layout.snapphoto_thumbnail, parent, false);
            } else {
                thumbnail = (FrameLayout) convertView;
            }

            // Only the thumbnail at selectedIndex is marked selected, which is why
            // onThumbnailSelected refreshes the adapter.
            thumbnail.findViewById(R.id.thumbnail_frame).setSelected(position == selectedIndex);

            ImageView thumbnailImage =
                    (ImageView) thumbnail.findViewById(R.id.thumbnail_image);
            Glide.with(SnapPhotoFragment.this)
                    .load(photos.get(position).getFile())
                    .centerCrop()
                    .into(thumbnailImage);

            return thumbnail;
        }
    }

    public static SnapPhotoFragment newInstance(int holder) {
        SnapPhotoFragment ci = new SnapPhotoFragment();
        Bundle args = new Bundle();
        args.putInt("card_holder", holder);
        ci.setArguments(args);
        return ci;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            cardHolder = bundle.getInt("card_holder", -1);
        }

        // Built with the child fragment manager; delete requests go through it.
        actionHandler = new ModuleGuard(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.snapphoto_content, container, false);

        loadPhotos();

        boolean isSmallScreen = AppLog.isSmallScreen(view.getContext());

        // Holder 1 never uses the large-screen mode. Holders 2 and 3 use it unless the screen is
        // small, and any other holder keeps the default of false.
        switch (cardHolder) {
            case 1:
                isLargeScreen = false;
                break;
            case 2:
            case 3:
                isLargeScreen = !isSmallScreen;
                break;
        }

        photoFrame = (FrameLayout) view.findViewById(R.id.main_photo_frame);
        mainPhoto = (ImageView) view.findViewById(R.id.main_photo);
        mainPhotoDetail = (ImageView) view.findViewById(R.id.main_photo_detail);

        deleteIcon = (ImageView) view.findViewById(R.id.main_photo_delete_icon);
        // The merged list has no delete button, so removeCurrentPhoto only ever runs for holders 2
        // and 3 here.
        if (cardHolder == 1) {
            deleteIcon.setVisibility(View.GONE);
        } else {
            deleteIcon.setOnClickListener(this::onDeleteClicked);
        }

        thumbnailGrid = (GridView) view.findViewById(R.id.thumbnails_gridview);
        appInfoText = (TextView) view.findViewById(R.id.app_info_text);
        timeInfoText = (TextView) view.findViewById(R.id.time_info_text);

        // In large-screen mode the main frame starts hidden and the grid gets top padding; the
        // first thumbnail tap shows the frame again.
        if (isLargeScreen) {
            hidePhotoFrame();
        }

        showPhotos();

        return view;
    }

    /**
     * The captions come from the first photo, which matches selectedIndex right after loadPhotos
     * has reset it to 0.
     */
    void showPhotos() {

        if (!photos.isEmpty()) {
            String application = photos.get(0).getAppName();
            if (application != null) {
                appInfoText.setText(String.format(getString(R.string.sp_someone_tried), application));
            } else {
                appInfoText.setText(getString(R.string.sp_someone_tried_device));
            }
            // The placeholder in the sp_picture string is replaced literally with the formatted
            // date instead of through String.format.
            timeInfoText.setText(
                    getString(R.string.sp_picture)
                            .replace("%1$s", NetworkInfo2.formatDate(photos.get(0))));
        }

        // A reload always returns to the cropped, non-detail view.
        isDetailMode = false;
        loadMainImage();

        photoFrame.setOnClickListener(this::toggleDetailMode);

        if (photos.size() == 1 && isLargeScreen) {
            thumbnailGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }

        // With more than one photo, or in large-screen mode, all thumbnails sit in one row, with
        // one column per photo; for example, 3 photos give 3 columns. Otherwise the grid keeps its
        // layout defaults.
        if (photos.size() > 1 || isLargeScreen) {
            thumbnailGrid.setVisibility(View.VISIBLE);
            thumbnailGrid.setNumColumns(photos.size());
            thumbnailAdapter = new ThumbnailAdapter(getActivity());
            thumbnailGrid.setAdapter(thumbnailAdapter);
            thumbnailGrid.setOnItemClickListener(
                    (parent, view1, position, id) -> onThumbnailSelected(parent, view1, position, id));
        }
    }

    /**
     * The target dimensions come from resources in pixels. Detail mode shows the whole uncropped
     * image at a fixed width with a height derived from EXIF. Normal mode center-crops the image
     * into the main view.
     */
    private void loadMainImage() {
        int widthdetail = (int)getResources().getDimension(R.dimen.sphoto_main_image_width);
        int heightdetail = (int)getResources().getDimension(R.dimen.sphoto_main_image_height);
        File photo = photos.get(selectedIndex).getFile();
        if(isDetailMode) {
            mainPhoto.setVisibility(View.GONE);
            mainPhotoDetail.setVisibility(View.VISIBLE);
            mainPhotoDetail.setLayoutParams(new FrameLayout.LayoutParams(widthdetail, computeDetailHeight(photo, widthdetail, heightdetail)));
            Glide.with(this)
                    .load(photo)
                    .into(mainPhotoDetail);
        } else {
            mainPhoto.setVisibility(View.VISIBLE);
            mainPhotoDetail.setVisibility(View.GONE);
            Glide.with(this)
                    .load(photo)
                    .centerCrop()
                    .into(mainPhoto);
        }
    }

    /**
     * Keeps the aspect ratio at the given width using the EXIF length and width. For example,
     * width 4000, length 3000 and target 600 give 3000*600/4000 = 450. EXIF orientations 6 and 8
     * are the rotated ones, so the dimensions swap and 4000*600/3000 = 800. Missing dimension tags
     * or an IOException return defaultHeight.
     */
    private int computeDetailHeight(File photo, int width, int defaultHeight) {
        try {
            ExifInterface exif = new ExifInterface(photo.getPath());
            String tagLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String tagWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String tagOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            if(tagLength != null && tagWidth != null) {
                int imageLength = Integer.parseInt(tagLength);
                int imageWidth = Integer.parseInt(tagWidth);
                if(tagOrientation != null) {
                    int orientation = Integer.parseInt(tagOrientation);
                    switch (orientation) {
                        case 6:
                        case 8:
                            return (int) (((float) imageWidth * (float) width) / ((float) imageLength));
                    }
                }
                return (int) (((float) imageLength * (float) width) / ((float) imageWidth));
            }

        } catch(IOException e) {
            AppLog.w("SPHOTO", "Error parsing exif data of image file");
        }
        return defaultHeight;
    }

    private void toggleDetailMode(View view) {
        isDetailMode = !isDetailMode;
        loadMainImage();
    }

    /**
     * The frame is shown first because large-screen mode starts with it hidden. selectedIndex must
     * be updated before loadMainImage, which reads it. A ThumbnailSelectedEvent is posted on the
     * default EventBus, and the adapter is refreshed to move the highlight.
     */
    private void onThumbnailSelected(AdapterView<?> parent, View view, int position, long id) {
        showPhotoFrame();
        String application = photos.get(position).getAppName();
        if (application != null) {
            appInfoText.setText(String.format(getString(R.string.sp_someone_tried), application));
        } else {
            appInfoText.setText(getString(R.string.sp_someone_tried_device));
        }
        timeInfoText.setText(
                getString(R.string.sp_picture)
                        .replace("%1$s", NetworkInfo2.formatDate(photos.get(position))));

        selectedIndex = position;

        loadMainImage();

        org.greenrobot.eventbus.EventBus.getDefault().post(new ThumbnailSelectedEvent());

        thumbnailAdapter.notifyDataSetChanged();
    }

    private void showPhotoFrame() {
        photoFrame.setVisibility(View.VISIBLE);
        thumbnailGrid.setPadding(0, 0, 0, 0);
    }

    private void hidePhotoFrame() {
        photoFrame.setVisibility(View.GONE);

        // With the +0.5 rounding in dpToPx, a density of 2.625 gives 8*2.625 + 0.5 = 21.5, which
        // becomes 21 px.
        int paddingInPx = dpToPx(8);
        thumbnailGrid.setPadding(0, paddingInPx, 0, 0);
    }

    private List<PhotoInfo> collectRecentPhotos() {

        // Copying into a new ArrayList lets addAll and the sort work without touching the app-lock
        // list itself.
        List<PhotoInfo> recentMalwarePhotos = new ArrayList<>(AppLockClient.getAllSavedPhotos());

        recentMalwarePhotos.addAll(antitheft2.AntiTheftCommands.getSavedPhotos());

        // Sorted ascending by getTime and then reversed, so the entries kept below are the ones
        // with the largest times.
        recentMalwarePhotos = sortByDate(recentMalwarePhotos);
        Collections.reverse(recentMalwarePhotos);

        List<PhotoInfo> photosToReturn = new ArrayList<>();

        try {
            // Takes photos from the front of the reversed list until the limit; with only 2
            // photos, get(2) throws and the 2 already added are returned.
            for (int i = 0; i < maxThumbnails; i++)
                photosToReturn.add(recentMalwarePhotos.get(i));
        } catch (IndexOutOfBoundsException e) {
            // fewer photos than the limit; return the ones collected so far
        }

        return photosToReturn;
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    /**
     * Sorts by getTime in place with repeated adjacent swaps until a full pass makes none. Equal
     * times are never swapped, so their order is kept. The same list object is returned.
     */
    private static List<PhotoInfo> sortByDate(List<PhotoInfo> input) {
        boolean changed;
        int length = input.size();
        do {
            changed = false;
            for (int i = 1; i < length; i++)
                // check if a swap should occur
                if ((input.get(i-1).getTime() - input.get(i).getTime()) > 0) {
                    // swap
                    PhotoInfo temp = input.get(i-1);
                    input.set(i-1, input.get(i));
                    input.set(i, temp);
                    // changed
                    changed = true;
                }
        } while (changed);
        return input;
    }

    private void onDeleteClicked(View view) {
        // Hands deleteAndRefresh to ModuleGuard.dispatch as the action, together with the flag
        // true and 2048.
        actionHandler.dispatch(true, this::deleteAndRefresh, 2048);
    }

    /**
     * The photo is removed before the reload, so the reloaded list no longer contains it. When
     * nothing is left, holder-specific ids are passed to ActivityLauncher.dismiss and the parent
     * card is dismissed if one exists.
     */
    private void deleteAndRefresh() {
        removeCurrentPhoto();

        loadPhotos();

        if (!photos.isEmpty()) {
            showPhotos();
        } else {
            switch (cardHolder) {
                case 1:
                    ActivityLauncher.dismiss(1602, requireContext());
                    ActivityLauncher.dismiss(1400, requireContext());
                    break;
                case 2:
                    ActivityLauncher.dismiss(1602, requireContext());
                    break;
                case 3:
                    ActivityLauncher.dismiss(1400, requireContext());
                    break;
            }
            SnapPhotoCard appCard = (SnapPhotoCard) getParentFragment();
            if (appCard != null) {
                appCard.dismissCard();
            }
        }
    }

    void removeCurrentPhoto() {
        // Holder 3 deletes through AppLockClient; every other holder deletes through
        // AntiTheftCommands, in both cases by the selected photo's file name.
        if (cardHolder == 3) {
            AppLockClient.deleteSavedPhoto(photos.get(selectedIndex).getFileName());
        }
        else {
            antitheft2.AntiTheftCommands.deleteSavedPhoto(photos.get(selectedIndex).getFileName());
        }
    }

}
