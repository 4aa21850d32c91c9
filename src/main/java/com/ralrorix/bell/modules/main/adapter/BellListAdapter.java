/*
 * Shows ringtones as numbered rows with name, singer, a readable duration and a play count, plus a
 * button bar that opens for one selected row. initViewHolder finds a row's views and attaches the
 * share, collect and setting handlers once. fillViewHolder formats one BellInfo and tags the
 * buttons with it, so those handlers report the item currently in the row. The position set by
 * setShowPostion drives playback: binding that row asks the OnBellAdapterClickListener to play the
 * bell URL, and binding it again while its icon is tagged asks it to stop.
 */
package com.ralrorix.bell.modules.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.bell.model.BellInfo;

import java.math.BigDecimal;
import java.util.List;

public class BellListAdapter extends ViewHolderArrayAdapter<BellListAdapter.BellListAdapterViewHolder, BellInfo> {

    /**
     * Position of the row whose bar opens and whose binding triggers play or stop. The value -1
     * matches no row, since positions start at 0.
     */
    private int showPostion = -1;
    /**
     * Read only in initViewHolder, so changing it after row views exist affects only holders
     * created later.
     */
    private boolean showCancelButton = false;
    private OnBellAdapterClickListener onBellAdapterClickListener;

    public BellListAdapter(Context context, int resource, List<BellInfo> datas) {
        super(context, resource, datas);
        // Sets play so that the selected row shows its playing icon and gets tagged.
        setPlay();
    }

    /**
     * Read only in fillViewHolder, so rows change only when they are bound again.
     */
    public void setShowPostion(int showPostion) {
        this.showPostion = showPostion;
    }

    public void setOnBellAdapterClickListener(OnBellAdapterClickListener onBellAdapterClickListener) {
        this.onBellAdapterClickListener = onBellAdapterClickListener;
    }

    @Override
    protected BellListAdapterViewHolder initViewHolder(View view) {
        BellListAdapterViewHolder viewHolder = new BellListAdapterViewHolder();
        viewHolder.indexTxt = ((TextView) view.findViewById(R.id.indexTxt));
        viewHolder.bellNameTxt = ((TextView) view.findViewById(R.id.bellNameTxt));
        viewHolder.singerNameTxt = ((TextView) view.findViewById(R.id.singerNameTxt));
        viewHolder.bellTimeTxt = ((TextView) view.findViewById(R.id.bellTimeTxt));
        viewHolder.playCountTxt = ((TextView) view.findViewById(R.id.playCountTxt));
        viewHolder.shareButton = ((TextView) view.findViewById(R.id.shareButton));
        viewHolder.collectButton = ((TextView) view.findViewById(R.id.collectButton));
        viewHolder.settingButton = ((TextView) view.findViewById(R.id.settingButton));
        viewHolder.buttonInfoView = view.findViewById(R.id.buttonInfoView);
        viewHolder.indexIcon = view.findViewById(R.id.indexIcon);
        // When the flag is false, the layout's own label stays on the collect button.
        if (showCancelButton) {
            viewHolder.collectButton.setText("取消收藏");
        }
        // Handlers are attached once per row view and read the BellInfo from the button tag at
        // click time, because the same view is rebound to other items as the list scrolls.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBellAdapterClickListener != null) {
                    onBellAdapterClickListener.onShareClick((BellInfo) view.getTag());
                }
            }
        });
        viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBellAdapterClickListener != null) {
                    onBellAdapterClickListener.onCollectionClick((BellInfo) view.getTag());
                }
            }
        });
        viewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBellAdapterClickListener != null) {
                    onBellAdapterClickListener.onSettingClick((BellInfo) view.getTag());
                }
            }
        });
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(BellInfo bellInfo, BellListAdapterViewHolder viewHolder, int position) {

        // Positions count from 0, so the first row shows 1.
        viewHolder.indexTxt.setText(String.valueOf(position + 1));
        viewHolder.bellNameTxt.setText(bellInfo.getBellName());
        viewHolder.singerNameTxt.setText(bellInfo.getSingerName());
        // Only a non-empty duration containing the 秒 suffix is converted; empty or other text is
        // shown unchanged.
        if (!TextUtils.isEmpty(bellInfo.getBellTime())) {
            if (bellInfo.getBellTime().contains("秒")) {
                // What remains after removing the suffix must be a plain integer, or
                // Integer.valueOf throws NumberFormatException out of this bind.
                int time = Integer.valueOf(bellInfo.getBellTime().replace("秒", ""));
                // Integer division truncates. For example, 59 shows as "59 秒", 125 gives 2
                // minutes, and 3700 gives 61 minutes and therefore 1 hour.
                if (time >= 60) {
                    int fen = time / 60;
                    if (fen >= 60) {
                        viewHolder.bellTimeTxt.setText(fen / 60 + "小时");
                    } else {
                        viewHolder.bellTimeTxt.setText(fen + "分钟");
                    }
                } else {
                    viewHolder.bellTimeTxt.setText(time + " 秒");
                }
            } else {
                viewHolder.bellTimeTxt.setText(bellInfo.getBellTime());
            }
        } else {
            viewHolder.bellTimeTxt.setText(bellInfo.getBellTime());
        }
        // Counts above 10000 are shown in units of 万 with one decimal. For example, 123456 / 10000
        // = 12.3456, rounded half up to 12.3. A count of exactly 10000 or less keeps its raw text
        // with a leading space.
        if (!TextUtils.isEmpty(bellInfo.getPlayCount())) {
            int playCount = Integer.valueOf(bellInfo.getPlayCount());
            if (playCount > 10000) {
                BigDecimal decimal = BigDecimal.valueOf(playCount * 1.0 / 10000);
                viewHolder.playCountTxt.setText(" " + decimal.setScale(1, BigDecimal.ROUND_HALF_UP) + "万");
            } else {
                viewHolder.playCountTxt.setText(" " + bellInfo.getPlayCount());
            }
        } else {
            viewHolder.playCountTxt.setText(" " + bellInfo.getPlayCount());
        }
        // For the selected row, the index icon's tag marks whether it is playing. With no tag, the
        // bind starts playback and opens the bar; with a tag, it closes the bar, clears the tag
        // and stops. Binding the selected row twice therefore toggles it.
        if (position == showPostion) {
            if (viewHolder.indexIcon.getTag() == null) {
                if (onBellAdapterClickListener != null) {
                    onBellAdapterClickListener.onPlay(bellInfo.getBellUrl());
                }
                viewHolder.buttonInfoView.setVisibility(View.VISIBLE);
                // If play were false, the bar would open but the tag would stay null, so a later
                // bind of this row would call onPlay again instead of stopping.
                if (play) {
                    viewHolder.indexIcon.setVisibility(View.VISIBLE);
                    viewHolder.indexTxt.setVisibility(View.INVISIBLE);
                    viewHolder.indexIcon.setTag("play");
                }

            } else {
                viewHolder.buttonInfoView.setVisibility(View.GONE);
                viewHolder.indexIcon.setVisibility(View.INVISIBLE);
                viewHolder.indexTxt.setVisibility(View.VISIBLE);
                viewHolder.indexIcon.setTag(null);
                // This is the only caller of stop() in this class.
                stop();
            }
        } else {
            // Other rows reset to the closed state and clear the tag, so a reused view tagged
            // while it showed the selected row does not carry that playing state to another item.
            viewHolder.buttonInfoView.setVisibility(View.GONE);
            viewHolder.indexIcon.setVisibility(View.INVISIBLE);
            viewHolder.indexTxt.setVisibility(View.VISIBLE);
            viewHolder.indexIcon.setTag(null);

        }
        // The tags are refreshed on every bind so the click handlers from initViewHolder pass this
        // row's item.
        viewHolder.shareButton.setTag(bellInfo);
        viewHolder.collectButton.setTag(bellInfo);
        viewHolder.settingButton.setTag(bellInfo);
    }

    public void setPlay() {
        this.play = true;
    }

    /**
     * Public flag read in fillViewHolder; the constructor sets it true through setPlay.
     */
    public boolean play;

    /**
     * Does nothing when no listener is set.
     */
    private void stop() {
        if (onBellAdapterClickListener!=null){
            onBellAdapterClickListener.onStop();
        }
    }


    /**
     * onPlay receives the selected row's bell URL at bind time. onStop fires when that row is
     * bound again while tagged.
     */
    public interface OnBellAdapterClickListener {
        void onShareClick(BellInfo bellInfo);

        void onCollectionClick(BellInfo bellInfo);

        void onSettingClick(BellInfo bellInfo);

        void onPlay(String url);

        void onStop();

    }

    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    /**
     * Caches one row's views between binds.
     */
    public class BellListAdapterViewHolder extends ViewHolder {

        private TextView indexTxt;
        private TextView bellNameTxt;
        private TextView singerNameTxt;
        private TextView bellTimeTxt;
        private TextView playCountTxt;
        private TextView shareButton;
        private TextView playButton;
        private TextView collectButton;
        private TextView settingButton;
        private View buttonInfoView;
        private View indexIcon;

    }
}
