/*
 * Builds the PCompProvider for a Domain. provide reads the app's own version code from
 * PackageManager and passes it, with the default and per-marketplace endpoints from the
 * configuration, to a ProductCompassServiceClientImpFactory. It then wraps that factory, the title
 * rules store and the RSComp configuration in a PCompCoralServiceLayer. Each call to provide
 * creates new objects.
 */
package com.amazon.aa.core.builder.match;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.PCompProvider;
import com.amazon.aa.core.concepts.pcomp.PCompConfiguration;
import com.amazon.aa.core.concepts.rscomp.RSCompConfiguration;
import com.amazon.aa.core.pcomp.PCompCoralServiceLayer;
import com.amazon.aa.core.pcomp.factory.ProductCompassServiceClientImpFactory;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.google.common.base.Preconditions;

/**
 * Builds a {@link PCompProvider}.
 */
public class PCompProviderProvider implements Domain.Provider<PCompProvider> {
  /**
   * All four fields are checked for null in the constructor, so provide never sees a null field.
   */
  private final Context mContext;
  private final PCompConfiguration mPCompConfiguration;
  private final SupportedTitleRulesStore mSupportedTitleRuleStore;
  private final RSCompConfiguration mRSCompConfiguration;

  /**
   * Creates a provider which instantiates the default PCompProvider.
   *
   * @param context               the context to use to obtain the version code
   * @param pCompConfiguration    the configuration
   * @param supportedTitleRuleStore the store info to pass onto PCompProvider
   * @param rsCompConfiguration the configuration of custom RSComp rules
   */
  public PCompProviderProvider(Context context, PCompConfiguration pCompConfiguration,
      SupportedTitleRulesStore supportedTitleRuleStore, RSCompConfiguration rsCompConfiguration) {
    mContext = Preconditions.checkNotNull(context);
    mPCompConfiguration = Preconditions.checkNotNull(pCompConfiguration);
    mSupportedTitleRuleStore = Preconditions.checkNotNull(supportedTitleRuleStore);
    mRSCompConfiguration = Preconditions.checkNotNull(rsCompConfiguration);
  }

  /**
   * The int versionCode field is deprecated on newer Android API levels; this annotation only
   * silences that warning.
   */
  @SuppressWarnings("deprecation")
  @Override
  public PCompProvider provide() {
    // Assigned inside the try; the catch always throws, so the variable is definitely assigned
    // after the block.
    final int versionCode;
    try {
      versionCode = mContext.getPackageManager()
          .getPackageInfo(mContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // provide declares no checked exceptions, so the lookup failure is rethrown as an unchecked
      // exception.
      throw new RuntimeException("PackageManager couldn't find our package");
    }

    // Endpoints are read from the configuration on each provide call, not when the provider is
    // constructed.
    final ProductCompassServiceClientImpFactory coralServiceClientFactory =
        new ProductCompassServiceClientImpFactory(
            mPCompConfiguration.getDefaultEndpoint(),
            mPCompConfiguration.getMarketplaceEndpoints(),
            versionCode
        );

    return new PCompCoralServiceLayer(
        coralServiceClientFactory,
        mSupportedTitleRuleStore,
        mRSCompConfiguration
    );
  }
}
