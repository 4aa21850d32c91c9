/*
 * Binds a list of BellCategory items to rows that show a category name and a remote icon.
 * initViewHolder looks up a row's two child views once. fillViewHolder then writes one category
 * into them, loading the icon through the Universal Image Loader singleton.
 */
package com.ralrorix.bell.modules.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.ringtone.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.bell.model.BellCategory;
import com.ralrorix.bell.model.BellInfo;

import java.util.List;

public class BellCategoryListAdapter extends ViewHolderArrayAdapter<BellCategoryListAdapter.BellCategoryListAdapterViewHolder, BellCategory>{

    private OnCollectionWiFiListener onCollectionWiFiListener;

    public void setOnCollectionWiFiListener(OnCollectionWiFiListener onCollectionWiFiListener) {
        this.onCollectionWiFiListener = onCollectionWiFiListener;
    }

    public BellCategoryListAdapter(Context context, int resource, List<BellCategory> datas) {
        super(context, resource, datas);
    }

    @Override
    protected BellCategoryListAdapterViewHolder initViewHolder(View view) {
        // The holder keeps the looked-up views, so later binds of a reused row view skip the
        // findViewById lookups.
        BellCategoryListAdapterViewHolder viewHolder = new BellCategoryListAdapterViewHolder();
        viewHolder.categoryIconImage = ((ImageView) view.findViewById(R.id.categoryIconImage));
        viewHolder.categoryNameTxt = ((TextView) view.findViewById(R.id.categoryNameTxt));
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(BellCategory bellCategory, BellCategoryListAdapterViewHolder viewHolder, int position) {
        viewHolder.categoryNameTxt.setText(bellCategory.getName());
        // displayImage loads the picture off the UI thread and sets it on the view. A category
        // whose JSON lacked CategoryImgUrl passes an empty string here.
        ImageLoader.getInstance().displayImage(bellCategory.getCategoryImgUrl(), viewHolder.categoryIconImage);

    }

    public interface OnCollectionWiFiListener {
        void onDeleteClick(BellInfo bellInfo);
    }


    /**
     * Holds the icon and name views of one category row between binds.
     */
    public class BellCategoryListAdapterViewHolder extends ViewHolder {

        private ImageView categoryIconImage;
        private TextView categoryNameTxt;


    }
}
