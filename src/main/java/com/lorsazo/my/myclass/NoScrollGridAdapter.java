package com.lorsazo.my.myclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsazo.timetable.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Thumbnails of a note's or a homework's pictures ("file:///" paths or http URLs) for a grid
 * that does not scroll. Mode 1 shows a lone picture large; mode 2 always shows thumbnails.
 */
public class NoScrollGridAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<String> imageUrls;
    private int mode;

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.load_error)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public NoScrollGridAdapter(Context ctx, ArrayList<String> imageUrls, int mode) {
        this.ctx = ctx;
        // A copy, so that clear() leaves the caller's list alone.
        this.imageUrls = new ArrayList<String>(imageUrls);
        this.mode = mode;
    }

    public void clear() {
        imageUrls.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layout = (mode == 1 && getCount() == 1) ? R.layout.note_grid_img_one : R.layout.note_grid_img;
            convertView = View.inflate(ctx, layout, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.note_grid_view_img);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, options);
        return convertView;
    }
}
