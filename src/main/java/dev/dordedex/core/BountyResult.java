package dev.dordedex.core;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Outcome of a bounty operation: either a value or a specific failure reason. */
public record BountyResult<T>(@Nullable T value, @Nullable BountyError error) {

    public static <T> BountyResult<T> ok(T value) {
        // Value required, so a successful result always carries a non-null value.
        return new BountyResult<>(Objects.requireNonNull(value), null);
    }

    public static <T> BountyResult<T> fail(BountyError error) {
        return new BountyResult<>(null, Objects.requireNonNull(error));
    }

    /**
     * True exactly when value() is non-null, because fail() requires an error and ok() a value.
     */
    public boolean isOk() {
        return error == null;
    }

    /** The successful value, or null on failure. */
    @Nullable
    public T value() {
        return value;
    }

    /** The failure reason, or null on success. */
    @Nullable
    public BountyError error() {
        return error;
    }
}
