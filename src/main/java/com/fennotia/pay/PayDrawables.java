package com.fennotia.pay;

import com.renrilia.gl.R;

/** Pictures of the monthly-service pay screen. */
class PayDrawables {
	static final int sample_xxjzgw = R.drawable.sample_xxjzgw;
}
