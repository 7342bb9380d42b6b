/*
 * Builds the rows of a check list, each showing a model's name, optional info text and a state
 * icon; the first row is styled as a larger header with a search logo, no state icon and no grey
 * background. getView reuses row views through a tag-held ViewHolder and restyles every view on
 * each call, because a reused row may still carry another position's styling.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.BaseArrayAdapter;
import com.sylelio.testspeed.model.CheckModel;

import java.util.List;

public class CheckAdapter extends BaseArrayAdapter<CheckModel> {
    public CheckAdapter(Context context, List<CheckModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reused rows already hold their ViewHolder in the tag, so ButterKnife binding runs only
        // once for each newly inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.check_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        CheckModel item = getItem(position);
        // A null item returns the row untouched, so a reused view keeps whatever it last showed.
        if (item == null) return convertView;
        // Both branches set the same five properties so that a row reused between the header and
        // other positions never keeps the wrong text size, background or logo.
        if (position == 0) {
            holder.tvInfo.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
            holder.rlValue.setBackgroundResource(0);
            holder.tvName.setTextSize(20);
            holder.ivLogo.setImageResource(R.drawable.search);
        } else {
            holder.tvName.setTextSize(15);
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.ivState.setVisibility(View.VISIBLE);
            holder.rlValue.setBackgroundResource(R.drawable.shape_grey);
            holder.ivLogo.setImageResource(R.drawable.yellow_ball);
        }
        holder.tvName.setText(item.name);
        // This overrides the visibility set above: a non-header row with empty info is hidden, and
        // the header shows info when it has some.
        if (!TextUtils.isEmpty(item.info)) {
            holder.tvInfo.setText(item.info);
            holder.tvInfo.setVisibility(View.VISIBLE);
        } else {
            holder.tvInfo.setVisibility(View.GONE);
        }
        if (item.isLoading) {
            holder.ivState.setImageResource(R.drawable.loading);
            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tip);
            LinearInterpolator lin = new LinearInterpolator();
            loadAnimation.setInterpolator(lin);
            holder.ivState.startAnimation(loadAnimation);
        } else {
            // A reused row may still be running the loading animation, so it is cleared before
            // item.state is shown as a drawable resource id.
            holder.ivState.clearAnimation();
            holder.ivState.setImageResource(item.state);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.iv_state)
        ImageView ivState;
        @BindView(R.id.rl_value)
        RelativeLayout rlValue;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
