/*
 * Walks a run's steps by index: current points into flow, and getNextProtocol advances it and
 * returns that step's config. A step named "doc" maps to docConfig, and every other name, or none,
 * to androidClientConfig.
 */
package com.veldavan.face.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a run: the face step's client config, the document step's config, or several of
 * them in order.
 */
public class ProtocolContent {
    public String token;
    public AndroidClientConfig androidClientConfig;
    public AndroidDocConfig docConfig;
    public SolutionConfig solutionConfig;
    public OSSConfig dtOSSConfig;
    /** The order of the steps, by name ("doc", "face"), when there are several. */
    public List<String> flow = new ArrayList<>();
    public int current;

    public static class SolutionConfig {
        public NavigatePage navi;
    }

    public boolean hasMultiProtocol() {
        return flow != null && flow.size() > 1;
    }

    public boolean hasNextProtocol() {
        return flow != null && current + 1 < flow.size();
    }

    public String getCurrentProtocolName() {
        return flow != null && current < flow.size() ? flow.get(current) : null;
    }

    public Object getCurrentProtocol() {
        // With an empty flow the name is null, so the face config is returned.
        return "doc".equals(getCurrentProtocolName()) ? docConfig : androidClientConfig;
    }

    public Object getNextProtocol() {
        if (!hasNextProtocol()) {
            return null;
        }
        // current is changed here; e.g. flow ["doc","face"] at 0 moves to 1 and returns
        // androidClientConfig, after which hasNextProtocol is false.
        current++;
        return getCurrentProtocol();
    }
}
