/*
 * Backs a ViewPager with one ImageView per banner, built in code when the pager asks for a page
 * and removed when it drops it. Glide fetches each picture from the slider base path joined with
 * the banner's foto and shows a placeholder while it loads. A tap on a page passes that page's
 * banner to the listener.
 */
package app.riz.anterin.m.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.riz.anterin.m.R;
import app.riz.anterin.m.constants.Constants;
import app.riz.anterin.m.models.BannerModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per promo banner, its picture loaded from Constants.IMAGESSLIDER.
 */
public class BannerFitur extends PagerAdapter {
    private final List<BannerModel> models;
    private final Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BannerModel item);
    }

    public BannerFitur(List<BannerModel> models, Context context, OnItemClickListener listener) {
        this.models = models;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a plain identity check
        // is enough to match a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BannerModel item = models.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(Constants.IMAGESSLIDER + item.getFoto())
                .placeholder(R.drawable.nopicture)
                .into(image);
        // The captured item is fixed when the page is built, so the click reports the banner this
        // page shows.
        image.setOnClickListener(view -> listener.onItemClick(item));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the same view that instantiateItem added, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }
}
