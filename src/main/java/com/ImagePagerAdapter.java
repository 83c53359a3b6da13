/*
 * Backs a ViewPager with one ImageView per file in a fixed array. Each page is built only when the
 * pager asks for it, decoding the file at full size on the calling thread. The page is dropped
 * from the container when the pager lets it go, and the view itself serves as the page's key
 * object.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;

/** A page a file: an image shows decoded, a folder or a file that does not decode shows a placeholder. */
public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public File[] files;

    public ImagePagerAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so a page matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Folders are never decoded; decodeFile gives null for a file it cannot read or decode,
        // and that null also falls through to the gallery placeholder.
        Bitmap bitmap = files[position].isDirectory() ? null : BitmapFactory.decodeFile(files[position].getPath());
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView added in instantiateItem, so removing it undoes exactly that
        // add.
        container.removeView((View) object);
    }
}
