/*
 * Feeds a grid with one face image per drawable in the static id table, in table order. Each cell
 * is a fixed-size square ImageView tagged with a zero-padded "#NNN" label made from its position.
 * The static getImageId lets other code turn a position back into a drawable id without an adapter
 * instance. Cells are reused through convertView, so only the image and tag are set on every call.
 */
package cn.vallatia.paime.vp.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.vallatia.paime.R;

/**
 * 聊天界面表情Adapter
 */

public class GridViewFaceAdapter extends BaseAdapter {

    // 如果需要添加新的表情 直接添加到列表即可
    private static int[] mImageIds = new int[]{
            R.drawable.u9_f001,
            R.drawable.u9_f002,
            R.drawable.u9_f003,
            R.drawable.u9_f004,
            R.drawable.u9_f005,
            R.drawable.u9_f006,
            R.drawable.u9_f007,
            R.drawable.u9_f008,
            R.drawable.u9_f009,
            R.drawable.u9_f010,
            R.drawable.u9_f011,
            R.drawable.u9_f012,
            R.drawable.u9_f013,
            R.drawable.u9_f014,
            R.drawable.u9_f015,
            R.drawable.u9_f016,
            R.drawable.u9_f017,
            R.drawable.u9_f018,
            R.drawable.u9_f019,
            R.drawable.u9_f020,
            R.drawable.u9_f021,
            R.drawable.u9_f022,
            R.drawable.u9_f023,
            R.drawable.u9_f024,
            R.drawable.u9_f025,
            R.drawable.u9_f026,
            R.drawable.u9_f027,
            R.drawable.u9_f028,
            R.drawable.u9_f029,
            R.drawable.u9_f030,
            R.drawable.u9_f031,
            R.drawable.u9_f032,
            R.drawable.u9_f033,
            R.drawable.u9_f034,
            R.drawable.u9_f035,
            R.drawable.u9_f036,
            R.drawable.u9_f037,
            R.drawable.u9_f038,
            R.drawable.u9_f039,
            R.drawable.u9_f040,
            R.drawable.u9_f041,
            R.drawable.u9_f042,
            R.drawable.u9_f043,
            R.drawable.u9_f044,
            R.drawable.u9_f045,
            R.drawable.u9_f046,
            R.drawable.u9_f047,
            R.drawable.u9_f048,
            R.drawable.u9_f049,
            R.drawable.u9_f050,
            R.drawable.u9_f051,
            R.drawable.u9_f052,
            R.drawable.u9_f053,
            R.drawable.u9_f054,
            R.drawable.u9_f055,
            R.drawable.u9_f056,
            R.drawable.u9_f057,
            R.drawable.u9_f058,
            R.drawable.u9_f059,
            R.drawable.u9_f060,
            R.drawable.u9_f061,
            R.drawable.u9_f062,
            R.drawable.u9_f063,
            R.drawable.u9_f064,
            R.drawable.u9_f065,
            R.drawable.u9_f066,
            R.drawable.u9_f067,
            R.drawable.u9_f068,
            R.drawable.u9_f069,
            R.drawable.u9_f070,
            R.drawable.u9_f071,
            R.drawable.u9_f072,
            R.drawable.u9_f073,
            R.drawable.u9_f074,
            R.drawable.u9_f075,
            R.drawable.u9_f076,
            R.drawable.u9_f077,
            R.drawable.u9_f078,
            R.drawable.u9_f079,
            R.drawable.u9_f080,
            R.drawable.u9_f081,
            R.drawable.u9_f082,
            R.drawable.u9_f083,
            R.drawable.u9_f084,
            R.drawable.u9_f085,
            R.drawable.u9_f086,
            R.drawable.u9_f087,
            R.drawable.u9_f088,
            R.drawable.u9_f089,
            R.drawable.u9_f090,
            R.drawable.u9_f091,
            R.drawable.u9_f092,
            R.drawable.u9_f093,
            R.drawable.u9_f094,
            R.drawable.u9_f095,
            R.drawable.u9_f096,
            R.drawable.u9_f097,
            R.drawable.u9_f098,
            R.drawable.u9_f099,
            R.drawable.u9_f100,
            R.drawable.u9_f101,
            R.drawable.u9_f102,
            R.drawable.u9_f103,
    };

    /**
     * Used only to build new cells; the cell size is read through the parent's context instead.
     */
    private Context mContext;

    /**
     * Returns the id at the position, or the first entry for any out-of-range position. With 103
     * entries, valid positions are 0 to 102, so both position 103 and -1 give the id of u9_f001.
     */
    public static int getImageId(int position) {
        if (position >= 0 && position < mImageIds.length) {
            return mImageIds[position];
        }
        return mImageIds[0];
    }

    public GridViewFaceAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int getCount() {
        // One cell per table entry, 103 now. Adding a drawable to the table grows the grid with no
        // other change.
        return mImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must resolve a cell through its position,
        // getImageId or the view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, matching the table index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a new view gets layout params, scale type and focus setting. A recycled view
        // already carries them from its first creation.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // The same pixel size is used for width and height, so each cell is square.
            int faceSize = parent.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.face_gridview_item_size);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    faceSize, faceSize);
            imageView.setLayoutParams(params);
            // CENTER draws the drawable at its own size in the middle of the cell without scaling,
            // cropping it if it is larger than the cell.
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Keeps the cell from taking focus, so focus stays with the grid itself.
            imageView.setFocusable(false);
        } else {
            imageView = (ImageView) convertView;
        }
        // Going through getImageId means a position outside the table shows the first face rather
        // than throwing.
        imageView.setImageResource(getImageId(position));
        // Tags count list position plus one, which is the drawable's file number. Position 0 gives
        // "#001" and position 65, which holds u9_f066, gives "#066".
        imageView.setTag(formatTag("#" + (position + 1)));
        return imageView;
    }

    /**
     * 标签格式修正：使标识尺寸统一
     * <p/>
     * #1~#99补0，方便识别，如#001 ~ #099
     */
    private String formatTag(String tag) {
        // The tag is "#" plus a number. Length 2 is one digit, so "#5" becomes "#005". Length 3 is
        // two digits, so "#42" becomes "#042". Three-digit tags such as "#103" pass through
        // unchanged.
        if (tag.length() == 2) {
            tag = tag.replace("#", "#00");
        } else if (tag.length() == 3) {
            tag = tag.replace("#", "#0");
        }
        return tag;
    }
}
