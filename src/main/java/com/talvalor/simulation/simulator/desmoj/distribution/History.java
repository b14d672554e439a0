/*
 * Holds an ordered list of Sample records, each pairing an integer amount with a wait time, and
 * hands them out in a repeating cycle through getNextSample. It extends the DESMO-J real
 * distribution, but sample() always returns 1, so the list is what carries data. Callers fill it
 * with addSample or addSamples and then read it back one sample per call.
 */
package com.talvalor.simulation.simulator.desmoj.distribution;

import desmoj.core.dist.RealDist;
import desmoj.core.simulator.Model;

import java.util.ArrayList;
import java.util.Collection;

public class History extends RealDist {

    private ArrayList<Sample> samples = new ArrayList<>();
    /**
     * Position of the sample to hand out next. It wraps to 0 once it passes the end, so with three
     * samples the calls return indexes 0, 1, 2, 0, 1, and so on.
     */
    private int nextIndex = 0;

    public History(Model owner, String name, boolean showInReport, boolean showInTrace) {
        super(owner, name, showInReport, showInTrace);
    }

    @Override
    public double sample() {
        return 1;
    }

    public void addSample(Sample s) {
        samples.add(s);
    }

    public void addSamples(Collection<Sample> s) {
        samples.addAll(s);
    }

    public Sample getNextSample() {
        // An empty list returns null instead of cycling; the history generator treats that null as
        // the signal to stop.
        if (samples.size() == 0) {
            return null;
        }
        if (nextIndex >= samples.size()) {
            nextIndex = 0;
        }
        return samples.get(nextIndex++);
    }

    public static class Sample {

        private int amount;
        private double waitTime;

        public Sample(double time) {
            this.waitTime = time;
            this.amount = 0;
        }

        public Sample(int amount, double time) {
            this.amount = amount;
            this.waitTime = time;
        }

        public void inc() {
            amount++;
        }

        public int getAmount() {
            return amount;
        }

        public double getWaitTime() {
            return waitTime;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setWaitTime(double waitTime) {
            this.waitTime = waitTime;
        }
    }
}
