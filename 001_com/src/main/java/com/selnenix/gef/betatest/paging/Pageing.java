package com.selnenix.gef.betatest.paging;

import com.selnenix.gef.support.collection.CBox;

/**
 * Paging state for a list view. Pages and groups are zero-based here and shown one-based, so page
 * 0 is labelled "1". A group is a run of li_MaxBlock page links.
 */
public class Pageing
{

    /**
     * The group is never derived from the page in this class. Callers must supply a matching pair,
     * group = page / li_MaxBlock, or the highlighted page may fall outside the listed links.
     */
    private int li_CurrentGroup = 0, li_CurrentPage = 0;
    private int li_MaxLine = 10;
    private int li_MaxBlock = 10;
    private int li_Total;
    private int li_PageSize;
    private int li_PageGroup;
    /**
     * li_Start, li_Last, li_Limit, li_PageListStart and li_PageListEnd are scratch values
     * overwritten on each getter call. getLast and getPageListEnd both reuse li_Limit.
     */
    private int li_Start;
    private int li_Last;
    private int li_Limit;
    private int li_PageListStart;
    private int li_PageListEnd;


    private String ls_formName = "form1";

    public Pageing()
    {
    }

    /**
     * 현재 페이지 번호에 속해있는 블록 번호를 셋팅한다.
     * @param groupNum int 블록 번호 셋팅하는 파라미터
     */
    public void setCurrentGroup( int groupNum )
    {
        li_CurrentGroup = groupNum;
    }
    /**
     * 현재 페이지 번호를 셋팅한다.
     * @param  nCurrentPage int 현재의 페이지 번호
     */
    public void setCurrentPage( int nCurrentPage )
    {
        li_CurrentPage = nCurrentPage;
    }
    /**
     * 한 페이지에 출력될 레코드의 row 수를 셋팅한다.
     * @param nMaxLine int 한 페이지에 출력될 레코드의 row 수
     */
    public void setMaxLine( int nMaxLine )
    {
        li_MaxLine = nMaxLine;
    }
    /**
     * 한 페이지에 출력될 레코드의 row 수를 리턴한다.
     * @return  int 한 페이지에 출력될 레코드의 row 수
     */
    public int getMaxLine()
    {
        return li_MaxLine;
    }
    /**
     * 게시판에서 하단에 출력될 페이지 넘버링 블락에 들어갈 페이지 인덱스의 개수를 셋팅한다.
     * @param nMaxBlock int 게시판에서 하단에 출력될 페이지 넘버링 블락에 들어갈 페이지 인덱스의 개수
     */
    public void setMaxBlock( int nMaxBlock )
    {
        li_MaxBlock = nMaxBlock;
    }
    /**
     * 총 레코드수를 셋팅한다.
     * @param nTotal int 총 레코드수
     */
    public void setTotalCnt( int nTotal )
    {
        li_Total = nTotal;
    }

    /**
     * 파라메터 없음.. 현재 페이지 번호와 페이지 블럭 번호가 0에서 시작한다.
     */
    public void init()
    {
        // Uses whatever the setters left. The defaults give page 0, group 0, 10 rows per page and
        // 10 links per group.
        calculate();
    }

    /**
     * CBox 를 이용하여 현재 페이지와 페이지블럭, 한 페이지의 row 수와 블럭당 페이지 수를 셋팅한다.
     * CBox 에 존재하는 coCurrentGroup(페이지 블럭 번호), coCurrentPage(현재 페이지 번호), coMaxLine(한 페이지에 출력될 row 수),
     * coMaxBlock(블럭당 페이지 인덱스 개수)을 가져와서 초기화를 시켜주고, 총 페이지수와 총 블럭수를 구해준다.
     * @param p_cbox CBox
     */
    public void init( CBox p_cbox )
    {
        // Page and group are kept only when the request came from a pageInfo link, which sets
        // coFromLink to 'Y'. Any other submission restarts at the first page but still honours
        // coMaxLine and coMaxBlock.
        if ( ( p_cbox.get( "coFromLink" ) ).equals( "Y" ) )
        {
            if ( p_cbox.containsKey( "coCurrentGroup" ) ) li_CurrentGroup = p_cbox.getInt( "coCurrentGroup" );
            if ( p_cbox.containsKey( "coCurrentPage" ) ) li_CurrentPage = p_cbox.getInt( "coCurrentPage" );
        }
        else
        {
            li_CurrentGroup = 0;
            li_CurrentPage = 0;
        }
        if ( p_cbox.containsKey( "coMaxLine" ) ) li_MaxLine = p_cbox.getInt( "coMaxLine" );
        if ( p_cbox.containsKey( "coMaxBlock" ) ) li_MaxBlock = p_cbox.getInt( "coMaxBlock" );
        li_Total = getTotalCnt();
        calculate();
    }

    /**
     * 페이징에 관련된 모든 값을 셋팅한다.
     * @param nCurrentGroup int 현재 페이지 번호에 속해있는 블록 번호
     * @param nCurrentPage int 현재 페이지 번호
     * @param nMaxLine int 한 페이지에 출력될 레코드의 row 수
     * @param nMaxBlock int 게시판에서 하단에 출력될 페이지 넘버링 블락에 들어갈 페이지 인덱스의 개수
     * @param nTotal int 총 레코드수
     */
    public void init( int nCurrentGroup, int nCurrentPage, int nMaxLine, int nMaxBlock, int nTotal )
    {
        li_CurrentGroup = nCurrentGroup;
        li_CurrentPage = nCurrentPage;
        li_MaxLine = nMaxLine;
        li_MaxBlock = nMaxBlock;
        li_Total = nTotal;
        calculate();
    }

    /**
     * 실제 페이징을 처리하는 부분
     * 총 레코드 수를 한 페이지당 출력될 레코드의 row 수로 나눈 값과, 그 값을 다시 게시판 하단에 출력될 페이지 인덱스의 개수로 나눈 값을,
     * 페이징에 필요한 총 페이지수와 총 블락수를 구한다.
     */
    public void calculate()
    {
        // Ceiling divisions. With 25 records at 10 rows there are 3 pages, and 3 pages at 10 links
        // make 1 group. With 0 records there are 0 pages and 0 groups. A li_MaxLine or li_MaxBlock
        // of 0 throws ArithmeticException.
        if ( li_Total % li_MaxLine == 0 )
            li_PageSize = li_Total / li_MaxLine;
        else li_PageSize = li_Total / li_MaxLine + 1;
        if ( li_PageSize % li_MaxBlock == 0 )
            li_PageGroup = li_PageSize / li_MaxBlock;
        else li_PageGroup = li_PageSize / li_MaxBlock + 1;
    }

    /**
     * 페이지 네비게이션을 출력할 페이지 블럭의 총개수를 되돌려 준다.
     */
    public int getLastPageBlock()
    {
        // Same value as li_PageGroup, recomputed from li_PageSize, so it is only current after
        // calculate.
        if ( li_PageSize % li_MaxBlock == 0 ) return li_PageSize / li_MaxBlock;
        else return li_PageSize / li_MaxBlock + 1;
    }

    /**
     * 현재 페이지의 첫번째 레코드 번호.
     * @return int 현재 페이지 첫번째 레코드 번호 (1부터 시작)
     */
    public int getStart()
    {
        // Page 2 at 10 rows gives 21, the one-based first record.
        li_Start = li_CurrentPage * li_MaxLine;
        return li_Start + 1;
    }

    /**
     * 현재 페이지의 마직막 레코드.
     * @return int 현재 페이지 마지막 레코드
     */
    public int getLast()
    {
        // The final page may be short. With 25 records, page 2 and 10 rows, the limit is 5 and the
        // last record is 25.
        li_Limit = Math.min( li_MaxLine, li_Total - li_CurrentPage * li_MaxLine );
        li_Last = li_CurrentPage * li_MaxLine + li_Limit;
        return li_Last;
    }

    public boolean hasPrev()
    {
        if ( li_CurrentGroup > 0 ) return true;
        return false;
    }

    public boolean hasNext()
    {
        // True while a later group exists. With 0 groups it is always false.
        if ( li_CurrentGroup < li_PageGroup - 1 ) return true;
        return false;
    }

    public int getPrevPageGroupLastPage()
    {
        return getPageListStart() - 1;
    }

    public int getNextPageGroupFirstPage()
    {
        return getPageListEnd() + 1;
    }

    public int getPageListStart()
    {
        li_PageListStart = li_CurrentGroup * li_MaxBlock;
        return li_PageListStart;
    }

    public int getPageListEnd()
    {
        // Returns an exclusive bound. With 23 pages and 10 per group, group 1 lists indexes 10 to
        // 19 and group 2 lists 20 to 22.
        li_Limit = Math.min( li_MaxBlock, li_PageSize - li_CurrentGroup * li_MaxBlock );
        li_PageListEnd = li_CurrentGroup * li_MaxBlock + li_Limit;
        return li_PageListEnd;
    }

    public int getPrevPageStart()
    {
        // Last page of the previous group, zero-based. With 10 per group, group 2 gives page 19.
        // It pairs with getPrevPageEnd as the (page, group) arguments to pageInfo.
        return li_MaxBlock * li_CurrentGroup - 1;
    }

    public int getPrevPageEnd()
    {
        return li_CurrentGroup - 1;
    }

    public int getNextPageStart()
    {
        // First page of the next group. With 10 per group, group 1 gives page 20, paired with
        // group 2 from getNextPageEnd.
        return li_MaxBlock * ( li_CurrentGroup + 1 );
    }

    public int getNextPageEnd()
    {
        return li_CurrentGroup + 1;
    }

    public int getTotalPageGroup()
    {
        // Returns the page count, not a group count.
        return li_PageSize;
    }

    public int getCurrentPage()
    {
        return li_CurrentPage;
    }

    public int getCurrentGroup()
    {
        return li_CurrentGroup;
    }

    public int getTotalCnt()
    {
        return li_Total;
    }

    public int getMaxBlock()
    {
        return li_MaxBlock;
    }

    public void setForm( String p_formName )
    {
        ls_formName = p_formName;
    }

    /**
     * Page Number를 리턴
     * @return String
     */
    public String getPageInfo()
    {
        StringBuffer sb = new StringBuffer();

        // These hidden field names match the keys init(CBox) reads, so submitting the form carries
        // the paging state into the next request. coFromLink stays empty unless pageInfo fills it.
        sb.append( "<input type=hidden name=coCurrentGroup value='" ).append( getCurrentGroup() ).append( "'> \n" )
          .append( "<input type=hidden name=coCurrentPage  value='" ).append( getCurrentPage() ).append( "'> \n" )
          .append( "<input type=hidden name=coMaxLine      value='" ).append( getMaxLine() ).append( "'> \n" )
          .append( "<input type=hidden name=coMaxBlock     value='" ).append( getMaxBlock() ).append( "'> \n" )
          .append( "<input type=hidden name=coFromLink     value=''> \n" )
          .append( "<input type=hidden name=coTotal        value='" ).append( getTotalCnt() ).append( "'> \n" );

        sb.append( "<script> \n" )
          .append( "function pageInfo(currentPage, currentGroup) { \n" ).append( " try {\n" )
          .append( "\t  \tfor (i=0; i < document." ).append( ls_formName ).append( ".oHyunEmp.options.length; i++) { \n" )
          .append( "\t\t  \tdocument." ).append( ls_formName ).append( ".oHyunEmp.options[i].selected = true; \n" )
          .append( "     } \n " )
          .append( "\t  \tfor (i=0; i < document." ).append( ls_formName ).append( ".oHyunEmpInfo.options.length; i++) { \n" )
          .append( "\t\t  \tdocument." ).append( ls_formName ).append( ".oHyunEmpInfo.options[i].selected = true; \n" )
          .append( "     } \n " )
          .append( " } catch(exception) {}\n" )
          .append( "\t\tdocument." ).append( ls_formName ).append( ".coCurrentPage.value = currentPage; \n" )
          .append( "     document." ).append( ls_formName ).append( ".coCurrentGroup.value = currentGroup; \n" )
          .append( "     document." ).append( ls_formName ).append( ".coFromLink.value='Y'; \n" )
          .append( "     document." ).append( ls_formName ).append( ".submit(); \n" ).append( "} \n" )
          .append( "</script> \n\n\n" );

        // With no records only the hidden fields and the script are written.
        if ( getTotalCnt() > 0 )
        {
            sb.append( "<table width='100%' border='0' cellspacing='0' cellpadding='0'>" );
            sb.append( "<tr class='tit_sub'>" );
            // The current page's label is plain text and every other label is a link.
            if ( getCurrentPage() == 0 )
            {
                sb.append( "<td width='30%' height='20' align='right' bgcolor='#E8E8E8' class='tit_sub'>1 Page</td>" );
            }
            else
            {
                sb.append( "<td width='30%' height='20' align='right' bgcolor='#E8E8E8' class='tit_sub'><a href=javascript:pageInfo(0,0)>1 Page</a></td>" );
            }
            if ( hasPrev() )
            {
                //이전 페이지표시
                sb.append( "<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'>" );
                sb.append( "<a href='javascript:pageInfo(" ).append( getPrevPageStart() ).append( "," ).append( getPrevPageEnd() ).append( ");'><img src='/_gcwork/img/icon-ss.gif' ></a></td>" );
            }
            else
            {
                sb.append( "<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'><img src='/_gcwork/img/icon-ss.gif' ></td>" );
            }
            //페이지 넘버 블록 표시
            sb.append( "<td width='40%' height='20' align='center'  class='tit_sub'>" );
            // Page links carry the current group, since they stay inside it.
            for ( int i = getPageListStart(); i < getPageListEnd(); i++ )
            {
                if ( getCurrentPage() == i )
                {
                    sb.append( "&nbsp;<b>" ).append( i + 1 ).append( "</b>&nbsp;" );
                }
                else
                {
                    sb.append( "<a href='javascript:pageInfo(" ).append( i ).append( "," ).append( getCurrentGroup() ).append( ");'>" ).append( "&nbsp;" ).append( i + 1 ).append( "&nbsp;</a>" );
                }
            }
            sb.append( "</td>" );
            if ( hasNext() )
            {           //다음 페이지 표시
                sb.append( "<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'>" );
                sb.append( "<a href='javascript:pageInfo(" ).append( getNextPageStart() ).append( "," ).append( getNextPageEnd() ).append( ");'><img src='/_gcwork/img/icon-ff.gif'></a></td>" );
            }
            else
            {
                sb.append( "<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'><img src='/_gcwork/img/icon-ff.gif' ></td>" );
            }
            // With 25 records at 10 rows this links to pageInfo(2,0) for "3 Page".
            if ( getCurrentPage() == getTotalPageGroup() - 1 )
            {
                sb.append( "<td width='30%' height='20' align='left' class='tit_sub' bgcolor='#E8E8E8' class='pagenumber_text'>" );
                sb.append( getTotalPageGroup() ).append( " Page" ).append( "</td>" );
            }
            else
            {
                sb.append( "<td width='30%' height='20' class='tit_sub' align='left' bgcolor='#E8E8E8' class='pagenumber_text'>" );
                sb.append( "<a href=javascript:pageInfo(" ).append( getTotalPageGroup() - 1 ).append( "," ).append( getLastPageBlock() - 1 ).append( ")>" ).append( getTotalPageGroup() ).append( " Page</a>" );
                sb.append( "</td>" );
            }
            sb.append( "</tr>" );
            sb.append( "<tr>" );
            sb.append( "<td height='1' colspan='5' bgcolor='#BBBFB7'></td>" );
            sb.append( "</tr>" );
            sb.append( "<tr>" );
            sb.append( "<td height='5' colspan='5' bgcolor='#EFEFEF'></td>" );
            sb.append( "</tr>" );
            sb.append( "</table>" );
        }

        return sb.toString();
    }
}
