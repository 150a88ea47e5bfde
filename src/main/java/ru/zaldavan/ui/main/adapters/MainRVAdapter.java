/*
 * Renders a list of ChannelListItem rows of three types: a channel logo, a top banner and a bottom
 * banner. The view type is the enum ordinal. onCreateViewHolder and MainActivity's span lookup
 * both turn it back into the Type through values(), so those mappings stay in step. Channel rows
 * load their logo with Picasso, and banner rows start an AdMob request each time they are bound.
 * Logo taps go to mOnItemClickListener, inherited from BaseAdapter, together with the row's
 * adapter position.
 */
package ru.zaldavan.ui.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.zaldavan.R;
import ru.zaldavan.data.models.ChannelListItem;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.ui.base.adapters.BaseAdapter;

public class MainRVAdapter extends BaseAdapter<RecyclerView.ViewHolder> {
    private List<ChannelListItem> items;

    @Override
    public int getItemCount() {
        // Before the first update the list is null, and the grid shows nothing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (items.get(position).getItemType()) {
            case channel: {
                ((ChannelViewHolder)holder).bind((Channel) items.get(position));
                break;
            }
            case top_banner: {
                ((AdsBannerViewHolder)holder).bind();
                break;
            }
            case bottom_banner: {
                ((AdsBannerViewHolder)holder).bind();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ChannelListItem.Type type = ChannelListItem.Type.values()[viewType];
        switch (type) {
            case channel:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_channel_item, parent, false);
                return new ChannelViewHolder(v);
            case top_banner:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_top_banner_item, parent, false);
                return new AdsBannerViewHolder(v);
            case bottom_banner:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bottom_banner_item, parent, false);
                return new AdsBannerViewHolder(v);
        }
        // This is reached only for a view type with no case above.
        throw new IllegalArgumentException();
    }

    public void update(List<ChannelListItem> items) {
        // The list is stored by reference and every row is rebound. Later changes to the caller's
        // list show up on the next rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivLogo;

        ChannelViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            // Only the logo is clickable, which is why MainActivity.onClick matches iv_logo.
            ivLogo.setOnClickListener(this);
        }

        private void bind(Channel channel) {
            Picasso.get().load(channel.getLogo()).into(ivLogo);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is being
            // changed. It is forwarded as is.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onClick(view, getAdapterPosition());
        }
    }

    class AdsBannerViewHolder extends RecyclerView.ViewHolder {
        private AdView adView;

        AdsBannerViewHolder(View itemView) {
            super(itemView);
            // Both banner layouts must contain a view with id adView.
            adView = itemView.findViewById(R.id.adView);
        }

        private void bind() {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
