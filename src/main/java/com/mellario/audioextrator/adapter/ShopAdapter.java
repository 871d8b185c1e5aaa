/*
 * Shows sign-in entries in a RecyclerView, each cell one seventh of the parent's width, with a
 * date, a gold text and an icon. The icon and text colour depend on whether the entry is signed.
 * setSigns replaces the data and bindHolder fills a ShopViewHolder. A tap on an entry whose gold
 * text is exactly "点击补签" is passed on to the ItemClickListener.
 */
package com.mellario.audioextrator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.SignBean;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter {

    private List<SignBean> signs = new ArrayList<>();
    public ItemClickListener clickListener;
    private Context context;
    public  int width;
    /**
     * Overwritten with whichever entry was bound or tapped last. Nothing else reads it, so it does
     * not track a selection.
     */
    SignBean selectedSign;
    public ShopAdapter(Context mContext) {
        this.context = mContext;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShopViewHolder) holder,position);
    }
    @Override
    public int getItemCount() {
        return signs.size();
    }

public interface ItemClickListener	{
        void 			onItemClick(int position);

    }

    /**
     * A 1080 px parent gives cells 154 px wide, since the division is integer. If the parent has
     * not been laid out yet, its width is 0 and so is the cell's.
     */
    public ShopViewHolder createHolder(ViewGroup parent, int viewType) {
        // 获取父级容器的宽度
        width = parent.getWidth();
        // 通过 LayoutInflater 加载 item 布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop, parent, false);

        // 创建 ViewHolder 实例
        ShopViewHolder holder = new ShopViewHolder(view);
        // 设置 ViewHolder 的宽度为父级容器宽度的 1/7
        holder.itemView.getLayoutParams().width = width/7;
        return holder;
    }
    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void 		bindHolder(ShopViewHolder holder, final int position)	 {
        selectedSign = signs.get(position);
        // 设置日期文本
        holder.dateText.setText(selectedSign.getDate());
        holder.goldText.setText(selectedSign.getGlod());
        // 根据是否已签到设置不同的图标和颜色
        if (selectedSign.getIsSign()) {
            // Signed entries get the coloured gold icon and text; unsigned ones get the gray icon
            // and a lighter text colour.
            holder.goldImage.setImageResource(R.drawable.shop_ic_gold);
            holder.goldText.setTextColor(Color.parseColor("#FF9F1F"));
        } else {
            holder.goldImage.setImageResource(R.drawable.shop_ic_gold_gray);
            holder.goldText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // An entry whose gold text is "点击补签" always gets the signed text colour, even when
        // unsigned, which marks it as tappable.
        if (selectedSign.getGlod().equals("点击补签")){
            holder.goldText.setTextColor(Color.parseColor("#FF9F1F"));
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener()	{

            @Override
            public void 		onClick(View v)	 {
                // position is fixed at bind time. The click re-reads that entry and calls
                // clickListener only for the "点击补签" label, so setItemClickListener must be called
                // before such a tap.
                selectedSign = signs.get(position);
                if (selectedSign.getGlod().equals("点击补签")){
                    clickListener.onItemClick(position);
                }
            }
        });

    }
    public void setSigns(List<SignBean> signBeans) {
        // Clears the old entries and copies in all the given beans. The adapter is not notified
        // here, so the caller must refresh the view afterwards.
        if(signs.size()>0){
            signs.clear();
        }
        signs.addAll(signBeans);
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView goldText;
        public ImageView goldImage;

        public ShopViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.topText);
            goldText = itemView.findViewById(R.id.bottomText);
            goldImage = itemView.findViewById(R.id.centerImage);

        }
    }
}
