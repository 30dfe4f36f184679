/*
 * Stand-in for the chain node (part of ChainNodeStub): the contract profiler (types 500-509). Its
 * switches, threshold, alive time and end time are held here; its data files are the real files
 * of the directory it is given.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.domain.admin.ListProfilerDataFileItem;
import com.alipay.mychain.sdk.domain.admin.ProfilerFileContent;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesResponse;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataRequest;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileResponse;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileRequest;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileResponse;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A data file is named "&lt;name&gt;_&lt;contractId&gt;_&lt;txHash&gt;.&lt;format&gt;"; its
 * timestamp is its modification time in ms. A listing returns at most pageSize files.
 */
public final class ProfilerHandlers {

    private final Path dataDir;

    private boolean wasmInterp = false;
    private boolean evm = false;
    private boolean wasmJit = false;
    private BigInteger threshold = BigInteger.ZERO;
    private BigInteger reportAliveTime = BigInteger.ZERO;
    private long endTimestamp = 0;
    private int pageSize = 100;

    private ProfilerHandlers(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    static ProfilerHandlers register(ChainNodeStub node, Path dataDir) {
        final ProfilerHandlers profiler = new ProfilerHandlers(dataDir);
        node.register(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return profiler.request((RequestContractProfileRequest) request, session.getNode().now());
            }
        });
        node.register(MessageType.MSG_TYPE_REQ_QUERY_PROFILE_CONFIG, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return profiler.config(session.getNode().now());
            }
        });
        node.register(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return profiler.list((ListProfilerDataRequest) request);
            }
        });
        node.register(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return profiler.read((QueryProfilerFileRequest) request);
            }
        });
        node.register(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return profiler.delete((DeleteProfilerFilesRequest) request);
            }
        });
        return profiler;
    }

    /**
     * Enable: every switch on until now + profileSeconds; disable: every switch off, ending now.
     */
    private synchronized Response request(RequestContractProfileRequest request, long now) {
        boolean enable = request.isEnableProfile();
        wasmInterp = enable;
        evm = enable;
        wasmJit = enable;
        threshold = request.getProfilerThreshold();
        reportAliveTime = request.getReportAliveTime();
        endTimestamp = enable ? now + request.getProfileSeconds() * 1000 : now;
        return new RequestContractProfileResponse(BigInteger.valueOf(endTimestamp));
    }

    /**
     * The switches read as off once the end time has passed.
     */
    private synchronized Response config(long now) {
        boolean running = now <= endTimestamp;
        return new QueryProfilerConfigResponse(running && wasmInterp, running && evm, running && wasmJit, threshold,
            dataDir.toString(), BigInteger.valueOf(endTimestamp), reportAliveTime);
    }

    /**
     * Files whose name starts with the prefix, oldest first when order is asked for.
     */
    private Response list(ListProfilerDataRequest request) {
        List<File> files = new ArrayList<>();
        for (File file : dataFiles()) {
            if (file.getName().startsWith(request.getPrefix())) {
                files.add(file);
            }
        }
        if (request.isOrder()) {
            files.sort(Comparator.comparingLong(File::lastModified));
        }
        boolean hasMore = files.size() > pageSize;
        List<ListProfilerDataFileItem> items = new ArrayList<>();
        for (File file : files.subList(0, Math.min(pageSize, files.size()))) {
            String[] parts = baseName(file.getName()).split("_");
            items.add(new ListProfilerDataFileItem(file.getName(), BigInteger.valueOf(file.lastModified()),
                parts.length >= 3 ? parts[parts.length - 2] : "", parts.length >= 3 ? parts[parts.length - 1] : "",
                BigInteger.valueOf(file.length())));
        }
        return new ListProfilerDataResponse(dataDir.toString(), hasMore, items);
    }

    /**
     * Each name is looked up inside the data directory only; a name that leaves it, or no file,
     * reads as missing.
     */
    private Response read(QueryProfilerFileRequest request) {
        List<ProfilerFileContent> contents = new ArrayList<>();
        for (String name : request.getFilenames()) {
            Path path = dataDir.resolve(name).normalize();
            if (!dataDir.equals(path.getParent()) || !Files.isRegularFile(path)) {
                contents.add(new ProfilerFileContent(name, false, new byte[0], "", BigInteger.ZERO));
                continue;
            }
            try {
                byte[] data = Files.readAllBytes(path);
                String fileName = path.getFileName().toString();
                String format = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
                contents.add(new ProfilerFileContent(name, true, data, format, BigInteger.valueOf(data.length)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new QueryProfilerFileResponse(contents);
    }

    /**
     * Deletes the data files older (by modification time in ms) than deleteBefore.
     */
    private Response delete(DeleteProfilerFilesRequest request) {
        long deleted = 0;
        for (File file : dataFiles()) {
            if (BigInteger.valueOf(file.lastModified()).compareTo(request.getDeleteBefore()) < 0 && file.delete()) {
                deleted++;
            }
        }
        return new DeleteProfilerFilesResponse(deleted);
    }

    private List<File> dataFiles() {
        List<File> files = new ArrayList<>();
        File[] all = dataDir.toFile().listFiles(File::isFile);
        if (null != all) {
            for (File file : all) {
                files.add(file);
            }
        }
        return files;
    }

    private static String baseName(String name) {
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /**
     * The most files one listing returns.
     */
    public synchronized void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
