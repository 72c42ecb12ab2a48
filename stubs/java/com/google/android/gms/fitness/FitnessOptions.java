// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. The data types the app asks to read, as a Google sign-in extension.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FitnessOptions implements GoogleSignInOptionsExtension {
    // Read access to activity data, which covers the step counts the app reads.
    private static final String ACTIVITY_READ_SCOPE = "https://www.googleapis.com/auth/fitness.activity.read";

    private final Set<DataType> mDataTypes;

    private FitnessOptions(Set<DataType> dataTypes) {
        mDataTypes = dataTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        if (!mDataTypes.isEmpty()) {
            scopes.add(new Scope(ACTIVITY_READ_SCOPE));
        }
        return scopes;
    }

    public static class Builder {
        private final Set<DataType> mDataTypes = new LinkedHashSet<>();

        public Builder addDataType(DataType dataType) {
            mDataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(mDataTypes);
        }
    }
}
