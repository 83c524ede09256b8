/*
 * Collects small static helpers: string concatenation in fixed shapes, integer size and hash
 * arithmetic, builders of zzbc objects, pair-list bookkeeping, an error logger and a domain lookup
 * reporting through a callback. None keeps state; each method works only on its arguments.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.clearcut.zzbn;
import com.google.android.gms.internal.measurement.zzada;
import com.google.android.gms.internal.measurement.zzbk;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.mlkit_common.zzay;
import com.google.android.gms.internal.mlkit_common.zzbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import domainparser.Api;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pairs.PairKey;
import pairs.PairList;
import pairs.PairValue;
import pairs.Pairs;

public abstract class Helpers {
    public static final int lengthPlus(int base, String text) {
        // String.valueOf turns a null text into "null", so lengthPlus(2, null) gives 6 instead of
        // throwing.
        return String.valueOf(text).length() + base;
    }

    public static final int sumSizes4(int value, int size1, int size2, int size3) {
        return zzbn.zzt(value) + size1 + size2 + size3;
    }

    public static final int sizeWithVarint(int value, int size1, int size2) {
        return zzada.zzE(value) + size1 + size2;
    }

    public static final zzbc createAnnotation(int tag) {
        zzay builder = new zzay();
        builder.zza(tag);
        return builder.zzb();
    }

    public static final int hashCombine(int value, int hash, int multiplier) {
        // Integer.hashCode(value) is value itself, so hashCombine(5, 7, 31) gives (5 + 7) * 31 =
        // 372; overflow wraps silently.
        return (Integer.hashCode(value) + hash) * multiplier;
    }

    public static final zzbc putAndBuild(zzbc key, HashMap map, zzbc value, HashMap source, int tag) {
        // The map is keyed by key.annotationType(), so a later value for the same annotation type
        // replaces an earlier one.
        map.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
        zzay builder = new zzay();
        builder.zza(tag);
        return builder.zzb();
    }

    public static final void addPair(PairKey firstKey, PairValue firstValue, PairList list, PairKey secondKey, PairValue secondValue) {
        list.add(Pairs.of(firstKey, firstValue));
        list.add(Pairs.of(secondKey, secondValue));
    }

    public static final PairList addPairAndCreate(PairKey key, PairValue value, PairList current, ArrayList lists, PairList next) {
        // The pair goes into current while next is added to lists; the caller receives a fresh
        // empty PairList to continue filling.
        current.add(Pairs.of(key, value));
        lists.add(next);
        return new PairList();
    }

    public static final PairList addAndCreate(ArrayList lists, PairList current) {
        // Closes off current by adding it to lists and returns an empty PairList, so each call
        // starts a new group.
        lists.add(current);
        return new PairList();
    }

    /**
     * Returns the builder unfinished so the caller can keep appending; newBuilderWith(3, "a", "b")
     * holds "a3b".
     */
    public static final StringBuilder newBuilderWith(int number, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(number);
        builder.append(suffix);
        return builder;
    }

    public static final String appendLongAndString(StringBuilder builder, long number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static final StringBuilder newBuilderMixed(String prefix, int first, String middle, int second, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    public static final String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static final String appendIntAndString(StringBuilder builder, int number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static final int hashStringMix(int hash, int multiplier, String text) {
        // hashStringMix(0, 31, "a") gives (97 + 0) * 31 = 3007, the same step as hashCombine but
        // for a string; a null text throws NullPointerException.
        return (text.hashCode() + hash) * multiplier;
    }

    public static final int scaleAddMax(int value, int numerator, int denominator, int offset, int minimum) {
        // Integer division truncates before the offset is added, then the result is raised to at
        // least minimum: scaleAddMax(10, 3, 4, 2, 5) gives max(2 + 30 / 4, 5) = max(9, 5) = 9. A
        // zero denominator throws ArithmeticException.
        return Math.max(offset + (value * numerator) / denominator, minimum);
    }

    public static final StringBuilder newBuilder5(String first, String second, String third, String fourth, String fifth) {
        return (new StringBuilder(first))
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    public static final void putIntoMap(zzbc key, HashMap map, zzbc value, HashMap source) {
        map.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
    }

    public static final Object lookupElement(zzbk kind, int index, List list, int position) {
        // zzh.zza receives the kind's name, index and list before the read; the element returned
        // is the one at position, and list.get throws if position is out of range.
        zzh.zza(kind.name(), index, list);
        return list.get(position);
    }

    /** Hands the registrable domain of host (example.co.uk for login.example.co.uk) to callback, or host itself. */
    public static final void getPublicSuffix(String host, Context context, Function1<? super String, Unit> callback) {
        Api.parseDomain(host, context, (found, model) -> {
            // The result reads model.value, a dot, then model.key.
            callback.invoke(found ? model.value + "." + model.key : host);
            return Unit.INSTANCE;
        });
    }

    public static final void logError(String message, String detail, String tag) {
        // message and detail are joined with nothing between them and logged at error level under
        // tag.
        Log.e(tag, message + detail);
    }

    public static final int scaleAndAdd(int value, int numerator, int denominator, int offset) {
        // Same arithmetic as scaleAddMax without the lower bound: scaleAndAdd(7, 1, 2, 0) gives 3,
        // since 7 / 2 truncates.
        return offset + (value * numerator) / denominator;
    }

    public static final void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static final String concatObject(String prefix, Object value, String suffix) {
        return (new StringBuilder(prefix)).append(value).append(suffix).toString();
    }

    public static final String concatWithInt(String prefix, int first, int second, String separator) {
        // concatWithInt("v", 1, 2, ".") gives "v1.2"; the separator goes between the numbers
        // although it comes last in the arguments.
        return (new StringBuilder(prefix)).append(first).append(separator).append(second).toString();
    }

    public static final String formatMixed(int capacity, String prefix, int first, String separator, int second) {
        // capacity only presizes the builder; it neither limits nor pads the output.
        return (new StringBuilder(capacity))
                .append(prefix)
                .append(first)
                .append(separator)
                .append(second)
                .toString();
    }

    public static final String concat(String first, String second) {
        return (new StringBuilder(first)).append(second).toString();
    }

    public static final String concat5(String first, String second, String third, String fourth, String fifth) {
        return (new StringBuilder(first))
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth)
                .toString();
    }

    public static final String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static final String concat4(String first, String second, String third, String fourth) {
        return (new StringBuilder(first))
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    public static final int sumVarintSizes(int value, int size1, int size2, int size3) {
        return zzada.zzE(value) + size1 + size2 + size3;
    }
}
