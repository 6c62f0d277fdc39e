/*
 * Adapter that shows one row per Integer in listData. Each row displays four icons taken from
 * ClassImages.buttons at that index, with the row's delete icon hidden. Row views are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class AdapterButtonIconsDefaultNew extends BaseAdapter
{
   private Context context;
   private LayoutInflater layoutInflater;
   private ArrayList<Integer> listData;

   /**
    * The list is kept by reference, so getCount and getView reflect whatever it holds when the
    * ListView asks.
    */
   public AdapterButtonIconsDefaultNew(Context context, ArrayList<Integer> listData)
   {
      this.context        =context;
      this.listData  = listData;
      layoutInflater = LayoutInflater.from(context);
   }




   @Override
   public int getCount()
   {
      return listData.size();
   }

   @Override
   public Object getItem(int i)
   {
      return listData.get(i);
   }

   @Override
   public boolean isEnabled(int position)
   {

      return super.isEnabled(position);
   }


   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      ViewHolder holder;
      // Each entry is a row index into ClassImages.buttons; a value outside that array throws
      // ArrayIndexOutOfBoundsException.
      int item_idx=listData.get(position);

      // A row is inflated only when the ListView has no recycled view to offer; a recycled row
      // reuses the holder stored in its tag, avoiding repeated findViewById calls.
      if(view == null)
      {
         holder = new ViewHolder();
         view = layoutInflater.inflate(R.layout.list_row_four_icons, null);
         holder.IV_icon1=(ImageView)view.findViewById(R.id.image1);
         holder.IV_icon2=(ImageView)view.findViewById(R.id.image2);
         holder.IV_icon3=(ImageView)view.findViewById(R.id.image3);
         holder.IV_icon4=(ImageView)view.findViewById(R.id.image4);
         holder.IV_delete=(ImageView)view.findViewById(R.id.IV_delete);
         view.setTag(holder);
      }
      else
         {
         holder = (ViewHolder)view.getTag();
         }
      // Columns are used in the order 1, 2, 1, 0. Example: item 3 shows buttons[3][1],
      // buttons[3][2], buttons[3][1] and buttons[3][0], so the first and third icons are always
      // the same image.
      holder.IV_icon1.setImageResource(ClassImages.buttons[item_idx][1]);
      holder.IV_icon2.setImageResource(ClassImages.buttons[item_idx][2]);
      holder.IV_icon3.setImageResource(ClassImages.buttons[item_idx][1]);
      holder.IV_icon4.setImageResource(ClassImages.buttons[item_idx][0]);
      // Set on every bind because views are recycled; INVISIBLE keeps the icon's space so all rows
      // line up.
      holder.IV_delete.setVisibility(View.INVISIBLE);

      return view;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   static class ViewHolder
   {
      ImageView        IV_icon1,IV_icon2,IV_icon3,IV_icon4,IV_delete;
     }
}
