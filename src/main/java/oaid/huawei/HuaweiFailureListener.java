package oaid.huawei;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnFailureListener;

/**
 * A {@link OnFailureListener} called when API call failed.
 */
public final class  HuaweiFailureListener   implements  OnFailureListener{

	/**
	 * Keeps the HWProvider passed in; the final field is never reassigned.
	 */
	public final HWProvider provider;

	public HuaweiFailureListener(final HWProvider provider) {
		this.provider = provider;
	}

}
