/*
 * A full-screen image viewer. It splits a '|'-separated list of image addresses from its launch
 * extras into imgUrlList, shows one image per ViewPager page and keeps a "current/total" label in
 * step with the selected page. The adapter creates a Fresco SimpleDraweeView for each page on
 * demand and removes it when the pager drops the page. The back key and a tap on an image both go
 * through back(), which finishes with a fade.
 */
package wzz.Utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import wzz.Activities.R;

/**
 * 全屏查看文章图片：左右滑动切换，点击图片关闭
 * 需传入 Bundle String "bannerImgsStrForPhotoView"：以"|"分隔的图片地址
 */
public class PhotoDraweeViewPagerActivity extends Activity {

    private ViewPager photoViewPager;
    private TextView txtPhotoIndex;
    private List<String> imgUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utils_photoviewpager);

        Bundle bundle = getIntent().getExtras();
        // Missing extras and a missing key are both treated as having no images.
        String imgsStr = bundle == null ? null : bundle.getString("bannerImgsStrForPhotoView");
        if (imgsStr != null) {
            // The bar is escaped because split takes a regular expression. For example, "a.jpg|
            // |b.jpg" gives "a.jpg", " ", "b.jpg", and the blank entry is dropped below.
            for (String url : imgsStr.split("\\|")) {
                if (!url.trim().equals("")) {
                    imgUrlList.add(url.trim());
                }
            }
        }
        // 没有图片时直接关闭
        if (imgUrlList.size() == 0) {
            // The return right after finishing keeps the code below from touching the pager and
            // label, which are never looked up on this path.
            back(null);
            return;
        }

        photoViewPager = (ViewPager) findViewById(R.id.photoViewPager);
        txtPhotoIndex = (TextView) findViewById(R.id.txtPhotoIndex);

        photoViewPager.setAdapter(new PhotoPagerAdapter());
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected is not called for the initial page, so the label is set here for page 0.
        showIndex(0);
    }

    //显示当前页码，如 2/5
    private void showIndex(int position) {
        txtPhotoIndex.setText((position + 1) + "/" + imgUrlList.size());
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    public void back(View view) {
        finish();
        // Called after finish() so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(PhotoDraweeViewPagerActivity.this);
            // 整图居中显示，不裁剪
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setImageURI(Uri.parse(imgUrlList.get(position)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(v);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
