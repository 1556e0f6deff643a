/*
 * Fills each cell of R.layout.categorieslayout with the name from arrname and the image from
 * Imageid at the same position. Cells are reused through a GridHolder kept as the view's tag. The
 * cell count comes only from arrname, so Imageid needs at least as many entries. getItem and
 * getItemId return fixed values.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomAdapter extends BaseAdapter {
    private Context mContext;
    private final int[] Imageid;
    String[] arrname;

    public CustomAdapter(Context c,int[] Imageid,String[] arrname) {
        mContext = c;
        this.Imageid = Imageid;
        this.arrname=arrname;
    }

    @Override
    public int getCount() {
        // The count comes from the names only. For example, 4 names give 4 cells, and Imageid is
        // indexed 0 to 3.
        return arrname.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Caches the two child views of a cell, so findViewById runs only when a cell is first
     * inflated and not on each reuse.
     */
    public class GridHolder
    {
        ImageView imageView;
        TextView txttitle;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        // The inflater is looked up on every call, even when a recycled view makes it unnecessary.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.categorieslayout, parent, false);
            holder = new GridHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.txttitle = (TextView) convertView.findViewById(R.id.txtcatname);

            convertView.setTag(holder);

        }
        else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.txttitle.setText(arrname[position]);
        // Only positions 0 to 3 set their own padding; 1 to 3 also set a background, and 0 clears
        // the one a recycled cell may bring. Later positions set neither.
        if (position==0){
            holder.imageView.setBackgroundDrawable(null);
            holder.imageView.setPadding(25,25,25,25);
        }
        else if (position==1){
            holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.imageback1));
            holder.imageView.setPadding(45,45,45,45);
        }
        if(position==2){
            holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.imageback2));
            holder.imageView.setPadding(10,20,10,25);
        }
       if(position==3){
            holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.imageback3));
        holder.imageView.setPadding(20,45,35,40);
        }
        // The image is set for every position, so a recycled cell always shows the image for its
        // new position.
        holder.imageView.setImageResource(Imageid[position]);




        return convertView;
    }


}
