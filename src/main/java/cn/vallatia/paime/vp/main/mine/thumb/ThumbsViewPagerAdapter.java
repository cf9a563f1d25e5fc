/*
 * Builds one ViewPager page for each ThumbBean in a list it shares with ThumbDetailPresenter. Each
 * page is a NetworkImageView loaded through the presenter's image loader, and a tap is sent back
 * to the presenter with the page's index. Because getItemPosition always answers POSITION_NONE,
 * every notifyDataSetChanged drops all pages and builds them again from the current list.
 */
package cn.vallatia.paime.vp.main.mine.thumb;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.ThumbBean;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * One full-size photo per page. It keeps the presenter's list, which the presenter refills and
 * then notifies.
 */
public class ThumbsViewPagerAdapter extends PagerAdapter {

    private ThumbDetailPresenter mPresenter;
    /**
     * The list is held by reference, so getCount reads its current size. The adapter must still be
     * notified after the list changes.
     */
    private List<ThumbBean> mThumbs;

    public ThumbsViewPagerAdapter(ThumbDetailPresenter presenter, List<ThumbBean> thumbs) {
        mPresenter = presenter;
        mThumbs = thumbs;
    }

    @Override
    public int getCount() {
        return mThumbs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuilds every page on notifyDataSetChanged, so pages follow the refilled list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ThumbBean thumb = mThumbs.get(position);
        // A full URL is used as is; otherwise it is joined to its prefix, as on the member page.
        String url = thumb.getImageUrl() != null && thumb.getImageUrl().startsWith("http:")
                ? thumb.getImageUrl() : thumb.getPreUrl() + "/" + thumb.getImageUrl();
        NetworkImageView image = new NetworkImageView(container.getContext());
        image.setDefaultImageResId(R.drawable.img_default);
        image.setImageUrl(url, mPresenter.getImageManager().getImageLoader());
        // The index is fixed when the page is built. It stays right because pages are rebuilt
        // after each refill.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.itemOnClick(v, position);
            }
        });
        // destroyItem removes this same view, and isViewFromObject matches a page to it by
        // identity.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
