// Stand-in for DataFixerUpper's Codec: turns a value into the plain form that a save keeps, and back.
package com.mojang.serialization;

import java.util.List;

public interface Codec<A> {
    Codec<String> STRING = of(String.class);
    Codec<Double> DOUBLE = of(Double.class);

    Object encode(A value);

    A decode(Object saved);

    private static <A> Codec<A> of(Class<A> type) {
        return new Codec<>() {
            public Object encode(A value) { return value; }
            // Wrong types throw ClassCastException, unlike DataFixerUpper's error result.
            public A decode(Object saved) { return type.cast(saved); }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public Object encode(List<A> value) { return value.stream().map(element::encode).toList(); }
            public List<A> decode(Object saved) { return ((List<?>) saved).stream().map(element::decode).toList(); }
        };
    }
}
