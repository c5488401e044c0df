/*
 * Feeds a RecyclerView with brand rows. replaceBrands swaps in a new list and redraws.
 * onCreateViewHolder inflates item_brand into a BrandViewHolder. onBindViewHolder passes each row
 * to bindBrand, which shows the brand name in the context's current language and connects the row
 * container to the registered OnBrandClickListener. The listener can be set at any time, because
 * each click reads the field only when it fires.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter {

    /**
     * Raw list that must hold OgeBrandModel items; bindBrand casts each element, so any other type
     * fails when its row is bound.
     */
    private List brands;

    private Context context;


    public BrandAdapter(Context context) {
        this.context = context;
        brands =new ArrayList();
    }

    /**
     * addAll copies the element references into the adapter's own list, so later changes to
     * brandList itself are not seen; a null brandList makes addAll throw.
     */
    public void replaceBrands(List brandList) {
        if (brands.size() > 0) {
            brands.clear();
        }
        brands.addAll(brandList);
        notifyDataSetChanged();
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final ImageView logoView;
        public final RelativeLayout container;

        public BrandViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.tv_name);
            logoView = (ImageView) v.findViewById(R.id.iv_logo);
            container = (RelativeLayout) v.findViewById(R.id.rl_container);
        }
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new BrandViewHolder(v);
    }

    public interface OnBrandClickListener {
        void onBrandClick(OgeBrandModel brand, int position);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrand((BrandViewHolder) holder, position);
    }

    public void bindBrand(BrandViewHolder holder, final int position) {

        // A position past the end of the list returns early, so the holder keeps whatever text and
        // click handler it had before.
        if (brands == null || brands.size() == 0 || brands.size() <= position) {
            return;
        }
        final OgeBrandModel brand = (OgeBrandModel) brands.get(position);
        // A null entry still gets a click handler below, and that handler reports a null brand to
        // the listener.
        if (brand != null) {
            holder.nameView.setText(brand.getCurrentLangBrandName(context));

        }
        // The position is fixed at bind time; if rows move without a rebind, a click reports the
        // position the row had when it was last bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBrandClick(brand, position);
                }

            }
        });
    }

    private OnBrandClickListener listener;

    public void setOnBrandClickListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

}
