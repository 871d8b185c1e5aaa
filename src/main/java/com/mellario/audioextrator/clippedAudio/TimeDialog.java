/*
 * Shows a dialog with four wheels, for hours, minutes, seconds and 50 ms steps, that edit either
 * the left (start) or the right (end) offset of a Music object's position. On creation it reads
 * that offset and the track length and formats both with StringUtil.formatTime. It builds each
 * wheel's entries from the length and selects the entries that match the offset. Pressing OK turns
 * the chosen wheel positions back into milliseconds and passes them to the OnOkListener, together
 * with which end was edited, before dismissing. Cancel dismisses without a callback.
 */
package com.mellario.audioextrator.clippedAudio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellario.audioextrator.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class TimeDialog extends Dialog implements View.OnClickListener {

    /**
     * Only the text and milliseconds for the end chosen by timeEnum are filled in; the other pair
     * stays empty and zero.
     */
    private String startTimeText = "";
    private String endTimeText = "";
    private float startTimeMillis = 0.f;
    private float endTimeMillis = 0.f;
    /**
     * START edits the left offset; any other value edits the right offset.
     */
    private EditAdapter.TimeEnum timeEnum;
    private OnOkListener onOkListener;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private WheelView millisecondWheel;
    private TextView hourText;
    private TextView cancelView;
    private TextView okView;
    private TextView titleText;
    private Music music;
    private Context context;


    public TimeDialog(Context context, int themeResId, EditAdapter.TimeEnum timeEnum, Music music, OnOkListener onOkListener) {
        super(context, themeResId);
        this.context = context;
        this.onOkListener = onOkListener;
        this.timeEnum = timeEnum;
        this.music = music;
    }

    /**
     * Text longer than six characters has the HH:MM:SS form, so its first two digits give the
     * largest hour and the list runs from 00 up to it; for example, 02:05:00 gives 00, 01 and 02.
     * Shorter text gives only 00.
     */
    private ArrayList<String> buildHourList(String timeText) {

        ArrayList<String> wheelData = new ArrayList<>();
        int hourMax = 0;
        if (timeText.length() > 6) {//有小时
            hourMax = Integer.parseInt(timeText.substring(0, 2));
            for (int i = 0; i <= hourMax; i++) {
                if (i < 10) {
                    wheelData.add("0" + i);
                } else {
                    wheelData.add(i + "");
                }
            }

        } else {
            wheelData.add("00");
        }
        return wheelData;
    }

    private void initViews() {
        //标题
        titleText = findViewById(R.id.titleText);
        //取消
        cancelView = findViewById(R.id.timeDialogCancel);
        cancelView.setOnClickListener(this);
        okView = findViewById(R.id.timeDialogOk);
        okView.setOnClickListener(this);

        hourText = findViewById(R.id.timeHourText);

        if (timeEnum == EditAdapter.TimeEnum.START) {    //起点时间
            startTimeMillis = music.getPosition().getLeftOffset();
            startTimeText = StringUtil.formatTime(startTimeMillis);
            titleText.setText("设置开始时间");
        } else {//终点时间
            endTimeMillis = music.getPosition().getRightOffset();
            endTimeText = StringUtil.formatTime(music.getPosition().getRightOffset());
            titleText.setText("设置结束时间");
        }

        hourWheel = findViewById(R.id.hourWheelView);
        minuteWheel = findViewById(R.id.minWheelView);
        secondWheel = findViewById(R.id.secondWheelView);
        millisecondWheel = findViewById(R.id.msWheelView);

        String durationText = StringUtil.formatTime(music.getDuration());
        //设置为string类型的adapter
        hourWheel.setWheelAdapter(new ArrayWheelAdapter(context));
        ArrayList<String> hourList = buildHourList(durationText);
        hourWheel.setWheelData(hourList);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#fffd2c5c");
        style.textColor = Color.BLACK;
        style.selectedTextSize = 20;//大小
        hourWheel.setStyle(style);

        // More than one entry means the length reaches a full hour, so the selection comes from
        // the hour digits of the edited offset; otherwise no hour selection or wheel size is set
        // here.
        if (hourList.size() > 1) {
            int setHourIndex = 0;
            if (timeEnum == EditAdapter.TimeEnum.START) {

                if (startTimeText.length() > 6) {
                    setHourIndex = Integer.parseInt(startTimeText.substring(0, 2));
                } else {
                    setHourIndex = 0;
                }
            } else {
                if (endTimeText.length() > 6) {
                    setHourIndex = Integer.parseInt(endTimeText.substring(0, 2));
                    hourWheel.setSelection(setHourIndex);
                } else {
                    setHourIndex = 0;
                }
            }
            hourWheel.setSelection(setHourIndex);
            hourWheel.setWheelSize(3);
        }

        //设置为string类型的adapter
        minuteWheel.setWheelAdapter(new ArrayWheelAdapter(context));
        ArrayList<String> minuteList = buildMinuteList(durationText);
        minuteWheel.setWheelData(minuteList);
        //样式
        minuteWheel.setStyle(style);

        // The minute entries start at 0 and step by one, so the position to select equals the
        // minute value read from the offset text, at characters 3 to 5 with hours or 0 to 2
        // without.
        int setMinuteIndex = 0;
        if (timeEnum == EditAdapter.TimeEnum.START) {
            if (startTimeText.length() > 6) {//有小时
                setMinuteIndex = Integer.parseInt(startTimeText.substring(3, 5));
            } else if (startTimeText.length() > 2) {//无小时
                setMinuteIndex = Integer.parseInt(startTimeText.substring(0, 2));
            } else {
                setMinuteIndex = 0;
            }
        } else {
            if (endTimeText.length() > 6) {//有小时
                setMinuteIndex = Integer.parseInt(endTimeText.substring(3, 5));
            } else if (endTimeText.length() > 2) {//无小时
                setMinuteIndex = Integer.parseInt(endTimeText.substring(0, 2));
            } else {
                setMinuteIndex = 0;
            }
        }

        minuteWheel.setSelection(setMinuteIndex);
        minuteWheel.setWheelSize(3);//显示的个数

        //设置为string类型的adapter
        secondWheel.setWheelAdapter(new ArrayWheelAdapter(context));
        ArrayList<String> secondList = buildSecondList(durationText);
        secondWheel.setWheelData(secondList);
        //样式
        secondWheel.setStyle(style);

        // The seconds are the last two characters of the offset text, after the second colon with
        // hours or after the first colon without; for example, 01:02:05 selects position 5.
        int setSecondIndex = 0;
        if (timeEnum == EditAdapter.TimeEnum.START) {
            if (startTimeText.length() > 6) {//有小时
                setSecondIndex = Integer.parseInt(startTimeText.substring(6, startTimeText.length()));
            } else if (startTimeText.length() > 3) {//无小时
                setSecondIndex = Integer.parseInt(startTimeText.substring(3, startTimeText.length()));
            } else {
                setSecondIndex = 0;
            }
        } else {
            if (endTimeText.length() > 6) {//有小时
                setSecondIndex = Integer.parseInt(endTimeText.substring(6, endTimeText.length()));
            } else if (endTimeText.length() > 3) {//无小时
                setSecondIndex = Integer.parseInt(endTimeText.substring(3, endTimeText.length()));
            } else {
                setSecondIndex = 0;
            }
        }
        secondWheel.setSelection(setSecondIndex);
        secondWheel.setWheelSize(3);//显示的个数
        //设置为string类型的adapter
        millisecondWheel.setWheelAdapter(new ArrayWheelAdapter(context));
        ArrayList<String> millisecondList = buildMillisecondList();
        millisecondWheel.setWheelData(millisecondList);
        //样式
        millisecondWheel.setStyle(style);

        // The part of the offset below one second is rounded to the nearest 50 ms step: 12,730 ms
        // leaves 730, and 730 / 50.0 is 14.6, so position 15, the entry 750.
        int setMillisecondIndex = 0;
        if (timeEnum == EditAdapter.TimeEnum.START) {
            setMillisecondIndex = (int) Math.round(((int) startTimeMillis) % 1000 / 50.0);
        } else {
            setMillisecondIndex = (int) Math.round(((int) endTimeMillis) % 1000 / 50.0);
        }
        millisecondWheel.setSelection(setMillisecondIndex);
        millisecondWheel.setWheelSize(3);//显示的个数
        // The hour label and wheel show only for tracks of at least 3,600,000 ms, that is, one
        // hour.
        if (music.getDuration() >= 1000 * 60 * 60) {  //超过一小时显示小时
            hourText.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.VISIBLE);
        } else {
            //隐藏小时
            hourText.setVisibility(View.GONE);
            hourWheel.setVisibility(View.GONE);
        }

    }

    /**
     * The entries run 0, 50, ... 1000, 21 in all, so an entry's position times 50 is its value.
     */
    private ArrayList<String> buildMillisecondList() {
        ArrayList<String> wheelData = new ArrayList<>();

        for (int i = 0; i <= 1000; i = i + 50) {
            wheelData.add(i + "");
        }
        return wheelData;
    }

    /**
     * Without hours, the wheel ends at the track's own minute count, so a length of 07:42 offers
     * 00 to 07.
     */
    private ArrayList<String> buildMinuteList(String timeText) {


        int minuteMax = 0;
        // With hours, every minute of an hour is offered, 00 to 59.
        if (timeText.length() > 6) {//有小时
            minuteMax = 59;
        } else {//最多60分钟
            minuteMax = Integer.parseInt(timeText.substring(0, 2));//获取到分钟
        }

        ArrayList<String> wheelData = new ArrayList<>();
        for (int i = 0; i <= minuteMax; i++) {
            if (i < 10) {
                wheelData.add("0" + i);
            } else {
                wheelData.add(i + "");
            }
        }
        return wheelData;
    }

    private ArrayList<String> buildSecondList(String timeText) {

        ArrayList<String> wheelData = new ArrayList<>();
        int secondMax = 0;
        // Tracks longer than 60,000 ms get the fixed range 00 to 60 whatever their length; shorter
        // ones stop at their own seconds, so 00:45 offers 00 to 45.
        if (music.getDuration() > 1000 * 60) {//超过一分钟
            secondMax = 60;
        } else {
            if (timeText.length() > 6) {//有小时
                secondMax = Integer.parseInt(timeText.substring(6, timeText.length()));
            } else {//最多60秒
                secondMax = Integer.parseInt(timeText.substring(3, timeText.length()));
            }
        }

        for (int i = 0; i <= secondMax; i++) {
            if (i < 10) {
                wheelData.add("0" + i);
            } else {
                wheelData.add(i + "");
            }

        }
        return wheelData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeDialogCancel:// 隐藏时间选择框
                dismiss();
                break;
            case R.id.timeDialogOk:// 设置时间
                int hour = 0;
                int minute = 0;
                int second = 0;
                int millisecond = 0;
                // Positions map straight to values because every list starts at zero, and negative
                // positions count as zero. Hours 1, minutes 2, seconds 5 and millisecond position
                // 3 give 3,600,000 + 120,000 + 5,000 + 150 = 3,725,150 ms.
                if (hourWheel.getCurrentPosition() >= 0) {
                    hour = hourWheel.getCurrentPosition();
                }
                if (minuteWheel.getCurrentPosition() >= 0) {
                    minute = minuteWheel.getCurrentPosition();
                }

                if (secondWheel.getCurrentPosition() > 0) {
                    second = secondWheel.getCurrentPosition();
                }

                if (millisecondWheel.getCurrentPosition() > 0) {
                    millisecond = millisecondWheel.getCurrentPosition() * 50;
                }

                // The sum is computed in int arithmetic and only then widened to float.
                float milliseconds = hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond;

                // The callback runs before dismiss, while the dialog is still showing.
                onOkListener.onClick(this, timeEnum, milliseconds);

                dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every wheel and text view in it.
        setContentView(R.layout.time_dialog);

        // Touching outside closes the dialog just as Cancel does, with no callback.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public interface OnOkListener {
        /**
         * millisecond holds the whole chosen time in milliseconds, not only the part below one
         * second.
         */
        void onClick(Dialog dialog, EditAdapter.TimeEnum timeEnum, float millisecond);
    }
}
