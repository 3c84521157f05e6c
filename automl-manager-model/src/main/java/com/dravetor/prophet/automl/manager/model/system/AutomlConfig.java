/*
 * Holds two nullable Boolean flags, useLogicSelfLearner and useLogicBatchPrediction, set through
 * setters after construction, with value-based equals, hashCode and toString. A null flag means
 * unset, and equals and hashCode treat it as its own value, distinct from false.
 */
package com.dravetor.prophet.automl.manager.model.system;

public class AutomlConfig {

    /**
     * Boxed so an unset flag stays null; unboxing a getter result into a plain boolean throws
     * NullPointerException when the flag was never set.
     */
    private Boolean useLogicSelfLearner;
    private Boolean useLogicBatchPrediction;

    public Boolean getUseLogicSelfLearner() {
        return useLogicSelfLearner;
    }

    public Boolean getUseLogicBatchPrediction() {
        return useLogicBatchPrediction;
    }

    public void setUseLogicSelfLearner(Boolean useLogicSelfLearner) {
        this.useLogicSelfLearner = useLogicSelfLearner;
    }

    public void setUseLogicBatchPrediction(Boolean useLogicBatchPrediction) {
        this.useLogicBatchPrediction = useLogicBatchPrediction;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AutomlConfig)) return false;
        final AutomlConfig other = (AutomlConfig) o;
        // Asks the other object whether it accepts this class, so a subclass that overrides
        // canEqual can refuse equality with a plain AutomlConfig and equals stays symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$useLogicSelfLearner = this.getUseLogicSelfLearner();
        final Object other$useLogicSelfLearner = other.getUseLogicSelfLearner();
        // Null matches only null; otherwise Boolean.equals compares the values.
        if (this$useLogicSelfLearner == null ? other$useLogicSelfLearner != null : !this$useLogicSelfLearner.equals(other$useLogicSelfLearner))
            return false;
        final Object this$useLogicBatchPrediction = this.getUseLogicBatchPrediction();
        final Object other$useLogicBatchPrediction = other.getUseLogicBatchPrediction();
        if (this$useLogicBatchPrediction == null ? other$useLogicBatchPrediction != null : !this$useLogicBatchPrediction.equals(other$useLogicBatchPrediction))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AutomlConfig;
    }

    @Override
    public int hashCode() {
        // Folds each field into a running total in the order equals checks them, with 43 for a
        // null; with both flags null the result is (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $useLogicSelfLearner = this.getUseLogicSelfLearner();
        result = result * PRIME + ($useLogicSelfLearner == null ? 43 : $useLogicSelfLearner.hashCode());
        final Object $useLogicBatchPrediction = this.getUseLogicBatchPrediction();
        result = result * PRIME + ($useLogicBatchPrediction == null ? 43 : $useLogicBatchPrediction.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AutomlConfig(useLogicSelfLearner=" + this.getUseLogicSelfLearner() + ", useLogicBatchPrediction=" + this.getUseLogicBatchPrediction() + ")";
    }
}
