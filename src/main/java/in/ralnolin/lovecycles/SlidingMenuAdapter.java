package in.ralnolin.lovecycles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/********************************************************************************************************************************
 * class                : SlidingMenuAdapter
 *********************************************************************************************************************************
 * Purpose              : SliddingMenuAdapter fills the SlideMenu list with rows inflated from the layout
 *                        present in sliding_menu_list_item.xml file using the LayoutInflater. Each row shows an
 *                        icon and the text of the menu item.
 **********************************************************************************************************************************/

public class SlidingMenuAdapter extends BaseAdapter
{
    //Initializing the member of the class.
    private LayoutInflater inflater = null;
    private Context        m_Context;
    private String[]       m_DrawerListItem;

    /**
     * The array is kept as given. getCount reads its length, so it must not be null, and its order
     * must match the icon switch in getView and selectItem in SlidingMenuActivity.
     */
    public SlidingMenuAdapter(Context context, String[] objects)
    {
        this.m_Context = context;
        this.m_DrawerListItem = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return m_DrawerListItem.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Always null. Callers work from the position, as selectItem does.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the position itself.
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row can be tapped, including rows past position 6.
        return true;
    }

    /*******************************************************************************************************************
     * Method          : getView
     ********************************************************************************************************************
     * Purpose         :   Inflating the layout of the ViewHolder class.This is required to avoid repeated call to findViewById
     *                      we can have a view holder instance to always contain a reference to the views in each row.We can then
     *                      retrieve this view holder instance whenever we need to change the values of these views.
     *
     * Parameters      : int position : index of the row.
     *                     View convertView : view of ViewHolder class.
     *                     ViewGroup parent : list view that will hold our row views.
     *
     * @return         : View Instance within list view.
     *
     * Note           : If convertView == null
     *                   then inflate Layout from xml and initialize ViewHolder
     *                   else reuse the same view.
     ********************************************************************************************************************/

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        Typeface m_face;

        // A recycled row carries its ViewHolder in the tag, so only fresh rows are inflated and
        // looked up.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            //Inflate the  layout from layout.xml
            convertView = inflater.inflate(R.layout.sliding_menu_list_item, null);
            viewHolder.drawerItemLayout = (LinearLayout) convertView.findViewById(R.id.drawer_item_layout);
            viewHolder.drawerText = (TextView) convertView.findViewById(R.id.drawer_text);
            viewHolder.drawerImageView = (ImageView) convertView.findViewById(R.id.drawer_image_view);
            //Initializing ViewHolder for drawableLayout,DrawableText,DrawableImage
            convertView.setTag(viewHolder);
        }
        else
        {
            // The cast assumes every convertView was created by this adapter.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //checking the position of the Image View inside the ListLayout.
        switch (position)
        {
            // Positions must follow the order of drawer_list_item and of selectItem's switch.
            case 0:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.icn_notes);
                break;
            case 1:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_stats);
                break;
            case 2:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_reminders);
                break;
            case 3:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_backup);
                break;
            case 4:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_settings);
                break;
            case 5:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_help);
                break;
            case 6:
                viewHolder.drawerImageView.setBackgroundResource(R.drawable.nav_icon_review);
                break;
            default:
                break;
        }
        // The font is loaded from assets each time a row is bound.
        m_face = Typeface.createFromAsset(m_Context.getAssets(), "fonts/Cicle Semi.otf");
        viewHolder.drawerText.setText(m_DrawerListItem[position]);
        viewHolder.drawerText.setTypeface(m_face);
        return convertView;
    }

    /*******************************************************************************************************************
     * View Holder
     ********************************************************************************************************************
     * Purpose         : A ViewHolder keeps references to the views of a row so that findViewById is not called
     *                   again when the row is reused.
     ********************************************************************************************************************/
    public class ViewHolder
    {
        LinearLayout drawerItemLayout;   //The item Container layout.
        TextView     drawerText;         //Reference to TextView.
        ImageView    drawerImageView;    //Reference to ImageView.
    }
}
