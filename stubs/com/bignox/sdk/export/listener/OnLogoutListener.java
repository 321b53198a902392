// Stand-in for the Nox SDK's listener of the same name.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLogoutListener extends NoxListener<KSUserEntity> {
}
