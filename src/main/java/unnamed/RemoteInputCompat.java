/*
 * Holds the fields of a remote-input spec and exposes them through the InputSpec.Spec getters,
 * each of which simply returns its field. A static block picks an Impl by SDK level and creates
 * the shared EMPTY marker.
 */
package unnamed;

import android.os.Bundle;

import java.util.Set;

public final class RemoteInputCompat extends InputSpec.Spec {
    private static Impl IMPL;
    public static final InputSpec.Spec.Marker EMPTY;
    private CharSequence[] choices;
    private boolean allowFreeFormInput;
    private Set<String> allowedDataTypes;
    private Bundle extras;
    private String resultKey;
    private CharSequence label;

    static {
        // SDK 20 and above get ImplApi20, 16 to 19 get ImplApi16, and anything older gets
        // ImplBase. All three classes are empty.
        if (android.os.Build.VERSION.SDK_INT >= 20) {
            IMPL = new ImplApi20();
        } else if (android.os.Build.VERSION.SDK_INT >= 16) {
            IMPL = new ImplApi16();
        } else {
            IMPL = new ImplBase();
        }
        // EMPTY is one anonymous Marker instance, created once when the class loads.
        EMPTY = new InputSpec.Spec.Marker() { };
    }

    @Override
    public String getResultKey() {
        return resultKey;
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public CharSequence[] getChoices() {
        return choices;
    }

    @Override
    public Set<String> getAllowedTypes() {
        return allowedDataTypes;
    }

    @Override
    public boolean isFreeFormAllowed() {
        return allowFreeFormInput;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    interface Impl {
    }

    static class ImplApi20 implements Impl {

    }

    static class ImplApi16 implements Impl {
    }

    static class ImplBase implements Impl {
    }
}
