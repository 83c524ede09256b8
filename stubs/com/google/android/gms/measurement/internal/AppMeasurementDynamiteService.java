// Stand-in for the analytics service (play-services-measurement is not served): its runtime.
package com.google.android.gms.measurement.internal;

import s7.r1_2;

public class AppMeasurementDynamiteService {
    public r1_2 a;
}
