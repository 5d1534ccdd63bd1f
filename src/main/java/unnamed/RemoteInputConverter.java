/*
 * Converts support-library RemoteInput specs into framework RemoteInput objects, copying the
 * result key, label, choices, free-form flag and extras of each spec.
 */
package unnamed;

import android.app.RemoteInput;

class RemoteInputConverter {

   static RemoteInput[] toRemoteInputs(android.support.v4.app.RemoteInput[] specs) {
      // A null array gives null, and an empty array gives an empty result.
      if (specs == null) {
         return null;
      } else {
         RemoteInput[] remoteInputs = new RemoteInput[specs.length];

         for(int i = 0; i < specs.length; ++i) {
            android.support.v4.app.RemoteInput current = specs[i];
            RemoteInput.Builder result = new RemoteInput.Builder(current.getResultKey());
            result.setLabel(current.getLabel());
            result.setChoices(current.getChoices());
            result.setAllowFreeFormInput(current.getAllowFreeFormInput());
            result.addExtras(current.getExtras());
            remoteInputs[i] = result.build();
         }

         return remoteInputs;
      }
   }
}
