// Stand-in for the Nox SDK's listener of the same name.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

public interface OnInitListener extends NoxListener<KSAppEntity> {
}
