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
        assertNotEquals(IsEnabledMessage(true) as Any, ToggleMessage(true) as Any)
        assertEquals(ToggleMessage(false), ToggleMessage(false))
    }

    @Test
    fun switchMapsNumberTheCasesInTheirListedOrder() {
        assertEquals(listOf(1, 2, 3), MatchMode.values().map { MatchModeSwitchMap.`$SwitchMap$unnamed$MatchMode`[it.ordinal] })
        // LastWord is listed first, None not at all
        assertEquals(listOf(0, 2, 1), AppendNumberOption.values().map { EnumSwitchMaps.`$SwitchMap$unnamed$AppendNumberOption`[it.ordinal] })
    }

    @Test
    fun wakeLockExceptionMessages() {
        assertEquals("wakelock requires a foreground activity", WakeLockException().message)
        assertNull(WakeLockException(3).message)
    }
}
