/*
 * Feeds a ListView with audio or video rows, chosen by mode (0 audio, 1 video), and turns taps
 * into callbacks on an OnChildItemClick listener. getView inflates or reuses a row and keeps its
 * widgets in a ViewHolder stored as the row's tag. It then rebinds title, thumbnail, size and
 * duration text, play state and the expandable action menu from the MediaFile. Each item's open
 * state lives in the MediaFile's isOpen flag, so it survives row recycling. refreshItemView and
 * setItemProgress update one visible row without rebuilding the list, and both rely on the
 * ViewHolder tag that getView sets.
 */
package com.mellario.audioextrator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.bean.MediaFile;
import com.mellario.audioextrator.bean.Video;
import com.mellario.audioextrator.util.AndroidQUitls;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.view.MarquessTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaAdapter extends ArrayAdapter<MediaFile> implements View.OnClickListener {
    /**
     * Used for resources and for building thumbnail URIs. It is set once in the constructor.
     */
    private Context context;
    /**
     * Inflated for each new row in getView, so this layout must contain every id looked up there.
     */
    private int layoutResId;/*布局id*/
    /**
     * Receives play, action-menu and bottom-icon taps. When it is null every tap is ignored,
     * because each callback site checks for null first.
     */
    private OnChildItemClick listener;
    /**
     * Decides which of audioList and videoList getView consults. Any other value skips both the
     * menu-visibility and the bottom-icon logic.
     */
    private int mode; /*列表模式：0 或 1*/
    /**
     * Holds the constructor's list when mode is 0. getView reads its size to force the menu open
     * for a single item and to find the last row.
     */
    private List<MediaFile> audioList = new ArrayList<>();
    private List<MediaFile> videoList = new ArrayList<>();

    // 旋转动画控制方法
    private void startRotation(ImageView view) {
        // One full turn about the view's own centre (0.5 of width and height), repeating without
        // end at a constant speed.
        RotateAnimation anim = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        view.setAnimation(anim);
        anim.setDuration(15000); // 15秒旋转一周
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void stopRotation(ImageView view) {
        // getView calls this on every rebind of a non-playing audio row, so a recycled row that
        // was spinning stops.
        view.clearAnimation();
    }

    // 时间格式化方法
    private String formatDuration(float duration) {
        // Duration is in milliseconds. For example, 125000 becomes 125 s and then "02:05". From
        // 60 minutes on, hours are shown in front: 3700 s gives 61 min, so "1:01:40".
        float seconds = duration / 1000;
        // The cast to int drops fractional seconds before dividing. For example, 59999 ms gives
        // 59.999 s, then 0 minutes and 59 seconds, so "00:59". Here minute is still the total
        // number of minutes, and hour is taken from it before minute is reduced below 60.
        long minute = (int) seconds / 60;
        long hour = minute / 60;
        if (minute >= 60) {
            minute = minute % 60;
        }
        long second = (int) seconds % 60;
        return hour > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second) : String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * 更新视图
     */
    public void refreshItemView(ListView listView, int index) {//接口回调的位置为从0开始
        // Positions are adapter indexes from 0, and only rows on screen have a child view.
        // Example: with first visible 10 and 6 children, index 12 maps to child 2, while 9 and 16
        // are ignored and show their change when next bound.
        if (index - listView.getFirstVisiblePosition() < 0) return;
        else if (index - listView.getFirstVisiblePosition() >= listView.getChildCount()) return;
        View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
        // Passing the existing child as convertView makes getView rebind that row in place from
        // its MediaFile instead of rebinding every row.
        getView(index, view, listView);
    }

    /**
     * 更新view的进度条
     */
    public void setItemProgress(ListView listView, int index, int Progress) {
        if (index - listView.getFirstVisiblePosition() < 0) return;
        else if (index - listView.getFirstVisiblePosition() >= listView.getChildCount()) return;
        View v = listView.getChildAt(index - listView.getFirstVisiblePosition());
        // The tag is the ViewHolder that getView attached, so this works only on rows this adapter
        // built. For audio rows, the value is measured against the max that getView set from the
        // item's duration.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.progressBar.setProgress(Progress);
    }

    /*设置item动作交互*/
    public void setOnChildItemClick(OnChildItemClick listener) {
        this.listener = listener;
    }

    /*添加视图*/
    public void addItem(MediaFile mediaFile) {
        if (mediaFile != null) {
            // A null item is ignored. Otherwise ArrayAdapter.add appends it to the end of the
            // list.
            add(mediaFile);
            notifyDataSetChanged();
        }
    }

    /*移除视图*/
    public void removeItem(MediaFile mediaFile) {
        if (mediaFile != null) {
            // Removes from the ArrayAdapter's list, then also from the list matching the mode,
            // which getView uses for its size checks. A null item is ignored.
            remove(mediaFile);
            if (mode == 0 && audioList != null) {
                audioList.remove(mediaFile);
            }
            if (mode == 1 && videoList != null) {
                videoList.remove(mediaFile);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * 构造方法
     *
     * @param context        上下文
     * @param resource       布局id
     * @param objects        list数据
     * @param mode           列表模式
     */
    public MediaAdapter(Context context, int resource, List<MediaFile> objects, int mode) {
        // objects becomes audioList when mode is 0 or videoList when mode is 1. For any other mode
        // both stay the empty lists from their initialisers.
        super(context, resource, objects);
        this.mode = mode;
        if (mode == 0) {
            audioList = objects;
        }
        if (mode == 1) {
            videoList = objects;
        }
        this.layoutResId = resource;
        this.context = context;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // getItem may give null. In that case the tags, listeners and per-mode checks still run,
        // but title, thumbnail, progress and size text are left untouched.
        final MediaFile mediaFile = getItem(position);
        ViewHolder holder;
        // For a new row, the widgets are looked up once and kept in the ViewHolder stored as the
        // tag. Later binds and setItemProgress read them from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            // 初始化视图
            holder = new ViewHolder();
            holder.itemView = convertView;
            /* 初始化控件 */
            holder.titleText = convertView.findViewById(R.id.title_tv);
            holder.sizeDurationText = convertView.findViewById(R.id.size_duration_tv);
            //缩略图
            holder.thumbnail = convertView.findViewById(R.id.imageview);
            holder.playButton = convertView.findViewById(R.id.play_btn);
            holder.progressBar = convertView.findViewById(R.id.progress_bar);
            //更多按钮
            holder.moreButton = convertView.findViewById(R.id.more_iv);
            holder.moreLayout = convertView.findViewById(R.id.more_ll);
            //更多下的具体视图
            holder.convertLayout = convertView.findViewById(R.id.zhuanma);
            holder.cutLayout = convertView.findViewById(R.id.caijian);
            holder.renameLayout = convertView.findViewById(R.id.chongmingming);
            holder.deleteLayout = convertView.findViewById(R.id.shanchu);
            holder.moreOptionsLayout = convertView.findViewById(R.id.gengduo);
            //底部图标视图
            holder.iconText = convertView.findViewById(R.id.icon_imag2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags and listeners are reset on every bind because a recycled row may have shown another
        // position. The play click reads the position back from this tag.
        holder.playButton.setTag(position);
        final ViewHolder finalHolder = holder;

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view passed to the listener to animate is the progress bar for audio items
                // and the whole row otherwise. Type 0 marks a play-button tap.
                View animateView = finalHolder.itemView;
              if (mediaFile instanceof Audio) {
                     animateView = finalHolder.progressBar;
               }
                if (listener != null) {
                    listener.onItemActionWithView(animateView, (int) v.getTag(),0);
                }
            }
        });

        if (mode == 0) {
            // 控制操作菜单区域,只有一个的时候展示，多余一个时候不展示
            if (audioList != null && audioList.size() == 1) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setImageResource(R.drawable.list_arrow_up);
            } else {
                // Example with three items where only position 1 has isOpen true: row 1 shows the
                // menu with the up arrow, while rows 0 and 2 hide it and show the down arrow.
                holder.moreLayout.setVisibility(mediaFile != null && mediaFile.getIsOpen() ? View.VISIBLE : View.GONE);
                holder.moreButton.setImageResource(mediaFile != null && mediaFile.getIsOpen() ? R.drawable.list_arrow_up : R.drawable.list_arrow_down);
            }
            if (audioList != null) {
                //  更新底部图标区域,只在最后一项展示
                if (position == (audioList.size() - 1)) {
                    holder.iconText.setVisibility(View.VISIBLE);

                } else {
                    holder.iconText.setVisibility(View.GONE);
                }
            }

        }
        // Same visibility rules as mode 0, applied with videoList.
        if (mode == 1) {
            if (videoList != null && videoList.size() == 1) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setImageResource(R.drawable.list_arrow_up);
            } else {
                holder.moreLayout.setVisibility(mediaFile != null && mediaFile.getIsOpen() ? View.VISIBLE : View.GONE);
                holder.moreButton.setImageResource(mediaFile != null && mediaFile.getIsOpen() ? R.drawable.list_arrow_up : R.drawable.list_arrow_down);
            }
            if (videoList != null) {
                // 更新底部图标区域,只在最后一项展示
                if(position == (videoList.size() - 1)){
                    holder.iconText.setVisibility(View.VISIBLE);
                }else {
                    holder.iconText.setVisibility(View.GONE);
                }
            }
        }



        /* 控制箭头按钮 */
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the MediaFile captured for this bind, so the open state
                // stays with the item and getView restores it after recycling. The row is updated
                // directly without notifying the adapter.
                mediaFile.setIsOpen(!mediaFile.getIsOpen());
                finalHolder.moreLayout.setVisibility(!mediaFile.getIsOpen() ? View.GONE : View.VISIBLE);
                finalHolder.moreButton.setImageResource(mediaFile.getIsOpen() ? R.drawable.list_arrow_up : R.drawable.list_arrow_down);
                Log.d("MediaAdapter", "onClick: 展示二级界面");
            }
        });
        //底部图标按钮
        holder.iconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The bottom icon belongs to no item, so position is fixed at 0, and type 5
                    // tells the listener which action this is.
                    listener.onItemActionWithView(null,0,5);
                }
            }
        });
        //设置监听
        holder.convertLayout.setTag(position);
        holder.cutLayout.setTag(position);
        holder.renameLayout.setTag(position);
        holder.deleteLayout.setTag(position);
        holder.moreOptionsLayout.setTag(position);
        holder.convertLayout.setOnClickListener(this);
        holder.cutLayout.setOnClickListener(this);
        holder.renameLayout.setOnClickListener(this);
        holder.deleteLayout.setOnClickListener(this);
        holder.moreOptionsLayout.setOnClickListener(this);
        if (mediaFile != null) {
            //标题

            if (mediaFile.getPath() != null) {
                // When there is no path, the has_no_title string resource is shown instead.
                holder.titleText.setText(FileUtil.getFileName(mediaFile.getPath(), true));
            } else {
                holder.titleText.setText(context.getResources().getString(R.string.has_no_title));
            }

            //音频特定处理
            if (mediaFile instanceof Audio) {
                // Audio rows use a fixed player drawable as the thumbnail background and spin it
                // while the item plays.
                holder.thumbnail.setBackground(context.getResources().getDrawable(R.drawable.ic_player));
                // 处理旋转动画
                if (mediaFile.isPlay()) {
                    startRotation(holder.thumbnail);
                } else {
                    stopRotation(holder.thumbnail);
                }
                // 设置播放按钮状态
                holder.playButton.setBackground(
                        context.getResources().getDrawable(mediaFile.isPlay()
                                ? R.drawable.ic_time_out_blue
                                : R.drawable.ic_play_blue)
                );

                // 进度条显示逻辑
                holder.progressBar.setVisibility(((Audio) mediaFile).isProgressBarHide() ? View.VISIBLE : View.INVISIBLE);
                // The bar is visible when isProgressBarHide() returns true and INVISIBLE
                // otherwise, which keeps its space in the row. Its max is the duration cast to
                // int, the same value formatDuration treats as milliseconds.
                holder.progressBar.setMax((int) mediaFile.getDuration());

                // Marquee scrolling follows the play state on each bind, so a recycled row stops
                // scrolling once its new item is not playing.
                holder.titleText.setMarquess(mediaFile.isPlay()); // 仅播放时开启滚动
            }
            //视频特定处理
            else if (mediaFile instanceof Video) {
                // 配置缩略图
                holder.thumbnail.setVisibility(View.VISIBLE);
                // Video rows load their thumbnail with Glide from a URI built by
                // AndroidQUitls.getFileUri, and a null path hands null to load. Their progress bar
                // is GONE, so it takes no space.
                Glide.with(getContext())
                        .load(mediaFile.getPath() == null ? null : AndroidQUitls.getFileUri(context, new File(mediaFile.getPath())))
                        .into(holder.thumbnail);
                // 隐藏进度条
                holder.progressBar.setVisibility(View.GONE);
            }

            // 文件大小和时长显示（共用逻辑）
            String fileSize = android.text.format.Formatter.formatFileSize(context, mediaFile.getSize());
            // A row reads, for example, "1.50 MB / 02:05": the formatted file size, a slash, then
            // the formatted duration.
            String duration = formatDuration(mediaFile.getDuration());
            holder.sizeDurationText.setText(fileSize + " / " + duration);
        }

        return convertView;
    }

    //界面控件的缓存类
    private class ViewHolder {
        View itemView;// 行容器
        MarquessTextView titleText;// 标题
        ImageButton moreButton;// 收缩箭头
        LinearLayout moreLayout;// 操作菜单布局
        LinearLayout convertLayout;// 转码按钮
        LinearLayout cutLayout;// 裁剪按钮
        LinearLayout renameLayout;// 重命名按钮
        LinearLayout deleteLayout;// 删除按钮
        LinearLayout moreOptionsLayout;// 更多
        TextView iconText;// 底部图标
        Button playButton;// 播放按钮
        TextView sizeDurationText;// 文件大小和时长
        ProgressBar progressBar;
        ImageView thumbnail; // 缩略图
    }

    /*各种点击事件的回调接口*/
    public interface OnChildItemClick {
        void onItemAction(int position, int type);// 0转码 1裁剪 2重命名 3 删除 4 更多操作

        void onItemActionWithView(View animateView, int position, int type);// 0播放按钮 5底部图标
    }

    /*各种点击事件*/
    @Override
    public void onClick(View v) {
        // Each case reads the position from the tag getView set and reports it together with its
        // action type. With no listener the tap is ignored, and the Log lines only trace which
        // button was pressed.
        switch (v.getId()) {
            case R.id.zhuanma:
                if (listener != null) {
                    listener.onItemAction((int) v.getTag(), 0);
                    // Mode 0 and other modes differ only in the log text; the callback is the
                    // same.
                    if (getMode() == 0) {
                        Log.d("MediaAdapter", "onClick: 音频提取-主界面-编辑列表-音频提取按钮");
                    } else {
                        Log.d("MediaAdapter", "onClick: 音频提取-音频界面-编辑列表-转码按钮");
                    }
                }
                break;
            case R.id.caijian:
                if (listener != null) {
                    listener.onItemAction((int) v.getTag(), 1);
                    Log.d("MediaAdapter", "onClick: 音频提取-音频界面-编辑列表-剪切按钮");
                    Log.d("MediaAdapter", "onClick: 1");
                }
                break;
            case R.id.chongmingming:
                if (listener != null) {
                    listener.onItemAction((int) v.getTag(), 2);
                    if (getMode() == 0) {
                        Log.d("MediaAdapter", "onClick: 音频提取-主界面-编辑列表-重命名按钮");
                    } else {
                        Log.d("MediaAdapter", "onClick: 音频提取-音频界面-编辑列表-重命名按钮");
                    }
                    Log.d("MediaAdapter", "onClick: 2");
                }
                break;
            case R.id.shanchu:
                if (listener != null) {
                    listener.onItemAction((int) v.getTag(), 3);
                    if (getMode() == 0) {
                        Log.d("MediaAdapter", "onClick: 音频提取-主界面-编辑列表-删除按钮");
                    } else {
                        Log.d("MediaAdapter", "onClick: 音频提取-音频界面-编辑列表-删除按钮");
                    }
                    Log.d("MediaAdapter", "onClick: 3");
                }
                break;
            case R.id.gengduo:
                if (listener != null) {
                    listener.onItemAction((int) v.getTag(), 4);
                    if (getMode() == 0) {
                        Log.d("MediaAdapter", "onClick: 音频提取-主界面-编辑列表-更多按钮");
                    } else {
                        Log.d("MediaAdapter", "onClick: 音频提取-音频界面-编辑列表-更多按钮");
                    }
                    Log.d("MediaAdapter", "onClick: 4");
                }
                break;
            default:
                break;
        }
    }
}
