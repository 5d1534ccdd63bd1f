/*
 * Forwards list item clicks unchanged to RulesFragment.onRuleItemClick; RulesFragment installs it
 * on its rules ListView, where the position then selects the tapped rule from the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RuleItemClickListener implements AdapterView.OnItemClickListener {
   private final RulesFragment fragment;

   private RuleItemClickListener(RulesFragment fragment) {
      this.fragment = fragment;
   }

   public static AdapterView.OnItemClickListener create(RulesFragment fragment) {
      return new RuleItemClickListener(fragment);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      fragment.onRuleItemClick(parent, view, position, id);
   }
}
