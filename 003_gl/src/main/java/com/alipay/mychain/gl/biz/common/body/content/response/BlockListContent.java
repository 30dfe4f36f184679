/*
 * List content whose elements are BlockDO entries, which convert to Block objects.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.model.entity.BlockDO;
import com.alipay.mychain.gl.common.model.pojo.Block;

public class  BlockListContent extends AbstractListContent<Block, BlockDO> {
    public BlockListContent() {
        super(BlockDO.class);
    }
}
