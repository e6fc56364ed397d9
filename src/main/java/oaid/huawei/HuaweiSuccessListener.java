package oaid.huawei;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * A {@link OnSuccessListener} called when API call is successful.
 */
public final class  HuaweiSuccessListener   implements OnSuccessListener {

	/**
	 * Keeps the HWProvider passed in; the final field is never reassigned.
	 */
	public final HWProvider provider;

	public HuaweiSuccessListener(final HWProvider provider) {
		this.provider = provider;
	}

}
