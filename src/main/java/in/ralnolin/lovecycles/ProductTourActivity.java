/*
 * Runs a two-page pager of ProductTourPageFragment pages with a text control under it, whose label
 * and action both depend on the pager's current item. Swipes and taps both change the page, and
 * both go through the same page-change listener, so the label is always computed from the page
 * actually shown. On the last page the control ends the tour through the shared CycleManager
 * singleton and opens SlidingMenuActivity. Analytics tracking is started and stopped with the
 * activity's visibility.
 */
package in.ralnolin.lovecycles;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * First-run product tour: two pages, and a control that goes to the second page and, there, ends
 * the tour and opens the main screen.
 */
public class ProductTourActivity extends FragmentActivity 
{
	/**
	 * Sets the adapter's page count, and NUM_PAGES - 1 marks the last page in both the label
	 * choice and the click check, so adding a page needs no other change.
	 */
	private static final int NUM_PAGES = 2;
	private ViewPager m_Pager;
	private TextView  m_TourNextView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_tour_activity);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		m_TourNextView = (TextView)findViewById(R.id.tour_next_view);
		// The font is loaded from the app's assets by this exact path, so the file must ship under
		// that name.
		m_TourNextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf"));
		m_Pager = (ViewPager)findViewById(R.id.pager);
		m_Pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) 
		{
			@Override
			public Fragment getItem(int position) 
			{
				// FragmentPagerAdapter calls this only when the fragment manager does not already
				// hold a fragment for the position, so each page is built about once per activity
				// instance.
				return ProductTourPageFragment.create(position, ProductTourActivity.this);
			}

			@Override
			public int getCount() { return NUM_PAGES; }
		});
		// The control's text follows the page, whether it was reached by the control or by a swipe.
		m_Pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				showButtonText(position);
			}
		});
		// The listener fires only on a change, so the label for the starting page is set by hand:
		// with the default item 0 and two pages this shows text1.
		showButtonText(m_Pager.getCurrentItem());
		m_TourNextView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// With two pages, item 0 satisfies 0 < 1 and moves to page 1. On page 1 the check
				// fails and the tour ends.
				if (m_Pager.getCurrentItem() < NUM_PAGES - 1)
				{
					m_Pager.setCurrentItem(m_Pager.getCurrentItem() + 1);
				}
				else
				{
					endTour();
				}
			}
		});
	}

	private void showButtonText(int position)
	{
		// Position 0 gets product_tour_button_text1; position 1, the last, gets text2.
		m_TourNextView.setText(position < NUM_PAGES - 1 ? R.string.product_tour_button_text1 : R.string.product_tour_button_text2);
	}

	/**
	 * Clears and saves the tour flag, and clears ShowPassword so that the main screen does not ask
	 * for the password again right after PasswordActivity.
	 */
	private void endTour()
	{
		CycleManager cycleManagerInstance = CycleManager.getSingletonObject();
		// The tour flag is cleared before the settings write so that the saved settings already
		// carry it.
		cycleManagerInstance.setShowProductTour(false);
		cycleManagerInstance.writeSettingsToFile(this, false);
		cycleManagerInstance.setShowPassword(false);
		startActivity(new Intent(this, SlidingMenuActivity.class));
		// Finishing removes the tour from the back stack, so Back on the main screen does not
		// return here.
		finish();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// activityStart here is paired with activityStop in onStop, so each visible period is
		// reported once.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
