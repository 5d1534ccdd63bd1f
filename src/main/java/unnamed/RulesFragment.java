/*
 * Shows a list of rule entries in which tapping one opens a text page with its title and
 * description. onCreateView inflates the layout and calls initViews, which prepares the no-data
 * page as a retry screen and starts loadRules. loadRules shows a loading dialog, then uses items
 * cached by CacheManager when there are any, and otherwise fetchRules asks NinjaApiClient and, on
 * success, fills the list and writes the result back to the cache. The adapter and loadingDialog
 * fields are shared between these steps and replaced on each load.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.RulesItem;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RulesFragment extends RankingPageFragment {
   private ListView rulesList;
   private NoDataPage noDataView;

   private DialogFragment loadingDialog;
   private RulesAdapter adapter;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View mView = inflater.inflate(R.layout.fragment_notification_list, container,false);

      // If the activity is not a MainActivity (or is null), the toolbar calls are skipped and view
      // setup still runs below.
      try {
         ((MainActivity) getActivity()).showToolbar();
         ((MainActivity) getActivity()).showCloseButton();
         ((MainActivity) getActivity()).hideQuestionButton();
      } catch (Exception e) {
         e.printStackTrace();
      }

      initViews(mView);

      return mView;
   }

   @Override public String getTitle2() {
      return NinjaApp.getInstance().getApplicationContext()
            .getString(R.string.question_title);
   }

   @Override public String getSubtitle() {
      return null;
   }

   private void initViews(View mView) {
      rulesList = (ListView) mView.findViewById(R.id.notificationList);
      noDataView = (NoDataPage) mView.findViewById(R.id.noData);

      // The no-data page is fully configured as an error screen here but only becomes visible when
      // a network fetch fails.
      noDataView.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(),
            getString(R.string.font_icon_fontawsome)));
      noDataView.setIcon(R.string.icon_warning);

      noDataView.setText(R.string.gettingRulesFailed);
      noDataView.showButton();
      noDataView.startButtonAnimation();
      noDataView.setButtonText(getString(R.string.retry));
      noDataView.setButtonClickListener(RetryClickListener.create(this));

      loadRules();
      rulesList.setOnItemClickListener(RuleItemClickListener.create(this));
   }

   /**
    * Reruns the whole load, including the cache check and a new loading dialog.
    */
   final void onRetryClick(View view) {
      loadRules();
   }

   final void onRuleItemClick(AdapterView<?> parent, View view, int position, long id) {
      // If no adapter has been set yet, getRule throws a NullPointerException, which is caught and
      // printed so the tap does nothing.
      try {
         // Position indexes straight into the adapter's list, matching getItemId, which returns
         // the position itself.
         RulesItem selectedItem = adapter.getRule(position);
         ((MainActivity) getActivity()).openPageWithText(selectedItem.getTitle(),
               selectedItem.getDescription());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void loadRules() {
      try {
         // Stored in a field so either the cache branch or the later network callbacks can dismiss
         // it.
         loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());

         List<RulesItem> list = CacheManager.getInstance().getCommonQuestions(getActivity());

         // A null list and an empty list both count as a miss; for example, a cached list of 0
         // items still triggers a network fetch.
         if (list != null && list.size() > 0) {
            noDataView.setVisibility(View.INVISIBLE);
            dismissDialog(loadingDialog);
            adapter = new RulesAdapter(list);
            rulesList.setAdapter(adapter);
         } else {
            // The loading dialog stays open on this branch; only the fetch callbacks dismiss it.
            fetchRules();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void fetchRules() {
      // The callbacks run later, so every UI access inside them is wrapped in try/catch.
      NinjaApiClient.getStaticInstance().getCommonQuestions(new Callback<List<RulesItem>>() {
         @Override public void success(List<RulesItem> list, Response response) {
            onRulesLoaded(list, response);
         }

         // On failure the list keeps whatever adapter it already had, and the no-data page with
         // its retry button is shown.
         @Override public void failure(RetrofitError error) {
            try {
               dismissDialog(loadingDialog);
               noDataView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Mirrors the cache branch of loadRules, then stores the fetched list; an empty list from
         // the server is shown and cached as is, and the next load treats it as a miss.
         public void onRulesLoaded(final List<RulesItem> rules, Response response) {
            try {
               noDataView.setVisibility(View.INVISIBLE);
               dismissDialog(loadingDialog);
               adapter = new RulesAdapter(rules);
               rulesList.setAdapter(adapter);

               // Caching happens after the adapter is set, so an exception in the earlier steps
               // skips the cache write.
               CacheManager.getInstance().setCommonQuestions(getActivity(), rules);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Null-safe; any exception from dismiss is printed instead of propagating.
    */
   private void dismissDialog(DialogFragment d) {
      if(d != null){
         try {
            d.dismiss();
         } catch (Exception e){
            e.printStackTrace();
         }
      }
   }

   /**
    * Backed directly by the list passed in; the initial empty ArrayList is replaced in the
    * constructor, so a null argument makes getCount throw.
    */
   class RulesAdapter extends BaseAdapter {
      private List<RulesItem> rules = new ArrayList<>();

      RulesAdapter(List<RulesItem> items) {
         rules = items;
      }

      @Override public int getCount() {
         return rules.size();
      }

      /**
       * Ids are plain positions, which lets onRuleItemClick use position to fetch the rule.
       */
      @Override public long getItemId(int position) {
         return position;
      }

      @Override public Object getItem(int position) {
         return getRule(position);
      }

      public RulesItem getRule(int position) {
         return rules.get(position);
      }

      @Override public View getView(int position, View convertView, ViewGroup parent) {
         RuleViewHolder holder;

         // A new row is inflated only when convertView is null, and its RuleViewHolder is kept in
         // the view's tag so recycled rows skip findViewById.
         if (convertView == null) {
            convertView = getActivity().getLayoutInflater()
                  .inflate(R.layout.row_rules_list, parent, false);

            holder = new RuleViewHolder();

            holder.iconView = (TextView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
         } else {
            holder = (RuleViewHolder) convertView.getTag();
         }

         try {
            // Only the title is bound per row; a failure is printed and the row is returned
            // unchanged.
            holder.titleView.setText(rules.get(position).getTitle());
         } catch (Exception e) {
            e.printStackTrace();
         }

         return convertView;
      }

      class RuleViewHolder {
         TextView iconView;
         TextView titleView;

         private RuleViewHolder() {
         }
      }
   }
}
