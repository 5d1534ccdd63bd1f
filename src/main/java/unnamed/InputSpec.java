/*
 * Deprecated holder for an abstract Spec whose subclasses must supply choices, allowed types, a
 * result key, a label, a free-form flag and extras; Marker declares no members.
 */
package unnamed;

import android.os.Bundle;

import java.util.Set;

@Deprecated
class InputSpec {

    public abstract static class Spec {

        protected abstract java.lang.CharSequence[] getChoices();

        protected abstract Set<java.lang.String> getAllowedTypes();

        protected abstract java.lang.String getResultKey();

        protected abstract java.lang.CharSequence getLabel();

        protected abstract boolean isFreeFormAllowed();

        protected abstract Bundle getExtras();

        public interface Marker {
        }
    }
}
