/*
 * Holds the label shown in one grid cell, along with the detail page that created it.
 */
package cn.gov.ralvivan.fragment;

class GridItem {
    final QueryTradeRecordDetailPage page;

    public GridItem(QueryTradeRecordDetailPage queryTradeRecordDetailPage, String label) {
        page = queryTradeRecordDetailPage;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    private String label;
}
