// Stand-in for the disk object cache library's write callback (not identified, not served), under
// the name the code uses.
package unnamed;

public interface CacheCallback {
    void onSuccess();

    void onFailure(Exception e);
}
