/*
 * Abstract host that starts loaders by id, with optional arguments and typed callbacks; subclasses
 * supply initLoader, and shouldRetain returns false unless overridden.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.Loader;

public abstract class LoaderHost {
    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public boolean shouldRetain() {
        return false;
    }

    /**
     * Callbacks for one loader: create it, receive its data, and handle its reset.
     */
    public interface LoaderCallbacks<D>  {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
