/*
 * Shows one page of the product tour. A single layout holds two page sections, and the position
 * argument decides which one is visible. Pages are built through create, which stores the position
 * in the arguments bundle; onCreate reads it back before onCreateView uses it. The first section's
 * list shows a chat bubble through the inner ChatBubbleAdapter.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProductTourPageFragment extends Fragment {

    /**
     * Static, so it is shared by every page. Each create() call replaces it. Pages load their
     * fonts through their activity, since a page that Android recreates never gets it.
     */
    private static Context m_Context;
    public static final String ARG_POSITION = "position";
    private int m_Positon;

    /**
     * Position 0 shows the first section and 1 shows the second. Any other value leaves both
     * sections as the layout inflates them.
     */
    public static ProductTourPageFragment create(int position, Context context) {
        ProductTourPageFragment fragment = new ProductTourPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        m_Context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments rather than a field set in create, because Android keeps the
        // arguments when it recreates the fragment.
        m_Positon = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.product_tour_slide_activity, container, false);

        Typeface faceHeader = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Peasnow.otf");
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");

        RelativeLayout productTourSlidePage1 = (RelativeLayout) rootView.findViewById(R.id.product_tour_slide_page1);
        RelativeLayout productTourSlidePage2 = (RelativeLayout) rootView.findViewById(R.id.product_tour_slide_page2);

        TextView producTourTextView = (TextView) rootView.findViewById(R.id.product_tour_text_view);
        producTourTextView.setTypeface(face);

        TextView chatBubbleTextView1 = (TextView) rootView.findViewById(R.id.chat_bubble_text_view1);
        chatBubbleTextView1.setTypeface(faceHeader);

        ImageView imageview = (ImageView) rootView.findViewById(R.id.doodle_image_view1);
        imageview.setBackgroundResource(R.drawable.walkthrough_doodle_hi);
        
        ListView chatBubbleListView = (ListView) rootView.findViewById(R.id.chat_bubble_list_view);
        // A one-element array, so the adapter reports a count of 1 and the list shows a single
        // bubble row.
        String[] values = new String[] { getResources().getString(R.string.welcome_dialog_desc_text), };
        final ChatBubbleAdapter adapter = new ChatBubbleAdapter(getActivity(), values);
        chatBubbleListView.setAdapter(adapter);

        imageview = (ImageView) rootView.findViewById(R.id.doodle_image_view2);
        imageview.setBackgroundResource(R.drawable.walkthrough_doodle_dola);
        // Example: position 1 hides page1 and shows page2.
        if (m_Positon == 0) {
            productTourSlidePage2.setVisibility(View.GONE);
            productTourSlidePage1.setVisibility(View.VISIBLE);
        }
        if (m_Positon == 1) {
            productTourSlidePage1.setVisibility(View.GONE);
            productTourSlidePage2.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Takes its row count from the array length. It supplies no item objects (null) and returns 0
     * as every item id.
     */
    public class ChatBubbleAdapter extends BaseAdapter implements Utilities {

        private Activity m_context;
        private LayoutInflater m_inflater;
        private String[] m_textDisplay;

        public ChatBubbleAdapter(Activity context, String[] textDisplay) {
            this.m_context = context;
            this.m_textDisplay = textDisplay;
            m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return m_textDisplay.length;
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
         * Inflates a row only when no recycled view is given; otherwise it reuses the row's holder
         * from its tag. Every row gets the welcome_dialog_desc_text string, parsed as HTML into
         * styled text, whatever its position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Typeface face = Typeface.createFromAsset(m_context.getAssets(), "fonts/Cicle Semi.otf");

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = m_inflater.inflate(R.layout.product_tour_list_item, null);
                holder.txtDisplay = (TextView) convertView.findViewById(R.id.txt_display);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtDisplay.setText(Html.fromHtml(getResources().getString(R.string.welcome_dialog_desc_text)));
            holder.txtDisplay.setTypeface(face);

            return convertView;

        }

        /**
         * Keeps the row's TextView so a recycled row skips findViewById.
         */
        public class ViewHolder {
            TextView txtDisplay;
        }

    }
}
