/*
 * Unit tests that pin down value equality and hashing of messages and tuples, the ordinal-indexed
 * switch tables, both exception messages, and the ordering each SortComparator kind selects; each
 * test stands alone.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FragmentsTest {
    @Test
    fun pigeonMessagesCompareByTheirValue() {
        assertEquals(IsEnabledMessage(true), IsEnabledMessage(true))
        assertEquals(IsEnabledMessage(null).hashCode(), IsEnabledMessage(null).hashCode())
        assertNotEquals(IsEnabledMessage(true), IsEnabledMessage(false))
        // The same wrapped value in two different message types must not compare equal.
        assertNotEquals(IsEnabledMessage(true) as Any, ToggleMessage(true) as Any)
        assertEquals(ToggleMessage(false), ToggleMessage(false))
    }

    @Test
    fun switchMapsNumberTheCasesInTheirListedOrder() {
        // Each constant's ordinal indexes the table, so MatchMode's three constants get 1, 2 and 3
        // in declaration order.
        assertEquals(listOf(1, 2, 3), MatchMode.values().map { MatchModeSwitchMap.`$SwitchMap$unnamed$MatchMode`[it.ordinal] })
        // LastWord is listed first, None not at all
        assertEquals(listOf(0, 2, 1), AppendNumberOption.values().map { EnumSwitchMaps.`$SwitchMap$unnamed$AppendNumberOption`[it.ordinal] })
    }

    @Test
    fun wakeLockExceptionMessages() {
        assertEquals("wakelock requires a foreground activity", WakeLockException().message)
        // The int constructor leaves the message null instead of the fixed text.
        assertNull(WakeLockException(3).message)
    }

    @Test
    fun comparatorsOrderRulesLongestFirstAndEachKindByItsOwnFields() {
        val rules = listOf(MatchRule("com", MatchMode.Normal), MatchRule("*.ck", MatchMode.Wildcard), MatchRule("city.kawasaki.jp", MatchMode.Exception))
        // Kind 0 orders by pattern length, longest first: 16, 4 and 3 characters.
        assertEquals(listOf("city.kawasaki.jp", "*.ck", "com"), rules.sortedWith(SortComparator(0)).map { it.pattern })
        val view = Any()
        // Trace: tasks[0] has no view, so it ends last; tasks[2] is immediate, so it comes first;
        // tasks[3] and tasks[1] tie on velocity 1, so distance 2 beats 5.
        val tasks = listOf(androidx.recyclerview.widget.r_2(false, 9, 1, null), androidx.recyclerview.widget.r_2(false, 1, 5, view),
            androidx.recyclerview.widget.r_2(true, 1, 9, view), androidx.recyclerview.widget.r_2(false, 1, 2, view))
        // with a view first, then immediate, then faster, then nearer
        assertEquals(listOf(tasks[2], tasks[3], tasks[1], tasks[0]), tasks.sortedWith(SortComparator(1)))
        assertEquals(listOf(1, 3), listOf(items.RankedItem(3), items.RankedItem(1)).sortedWith(SortComparator(2)).map { it.rank })
        assertEquals(listOf(-2L, 7L), listOf(records.LongRecord(7), records.LongRecord(-2)).sortedWith(SortComparator(4)).map { it.value })
        assertEquals(listOf(1L, 5L), listOf(5L, 1L).sortedWith(SortComparator.LONG_ASCENDING))
        // The result must be exactly -1, not just any negative number.
        assertEquals(-1, SortComparator(6).compare(ordering.SortableItem("a"), ordering.SortableItem("b")))
        assertEquals(listOf("a", "b"), listOf("b", "a").sortedWith(SortComparator(9)))
    }

    @Test
    fun quadsAreEqualWhenAllFourAre() {
        val rule = MatchRule("com", MatchMode.Normal)
        // The second Quad holds a new MatchRule, so equality depends on MatchRule comparing by
        // value.
        assertEquals(Quad("a", "b", "c", rule), Quad("a", "b", "c", MatchRule("com", MatchMode.Normal)))
        assertEquals(Quad("a", "b", "c", rule).hashCode(), Quad("a", "b", "c", rule).hashCode())
        assertNotEquals(Quad("a", "b", "c", rule), Quad("a", "b", "c", MatchRule("com", MatchMode.Wildcard)))
    }
}
