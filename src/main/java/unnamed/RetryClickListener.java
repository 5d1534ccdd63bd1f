/*
 * Routes clicks to RulesFragment.onRetryClick; RulesFragment attaches it to the no-data page's
 * button, so a click reruns the rule loading.
 */
package unnamed;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
   private final RulesFragment fragment;

   private RetryClickListener(RulesFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(RulesFragment fragment) {
      return new RetryClickListener(fragment);
   }

   @Override public void onClick(View v) {
      fragment.onRetryClick(v);
   }
}
